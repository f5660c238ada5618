/*
 * Edits a component's internationalized text. The text field holds the default string of the
 * component's Ci18nString. A button with the i18n icon opens CUiObjectLanguageDialog on that same
 * object. setPropertyToComponent copies the field into the default string and hands the object
 * back to the component.
 */
package galrefen;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Ein Editor-Eintrag um ein Textfeld zu editieren
 *
 */
public class CUiObjectEinstellungenEntryText
    extends CUiObjectEinstellungenEntry
{
    JTextField Textfeld;
    JDialog    parent;
    
    Ci18nString i18nString;
    
    public CUiObjectEinstellungenEntryText( JDialog _parent, Component comp )
    {
        super( comp );
        
        parent = _parent;
        i18nString = ( (IUiObjectEinstellungenText) comp ).geti18nString();
        // Textfeld is assigned only in getActiveComponent, so that method must have run by this
        // point, otherwise setText throws a NullPointerException.
        Textfeld.setText( i18nString.getDefaultString() );
    }
    
    public void setPropertyToComponent( Component comp )
    {
        // The field text is copied into the default string first, so seti18nString receives the
        // edited default together with any other languages held in the same object.
        i18nString.setDefaultString( Textfeld.getText() );
        ( (IUiObjectEinstellungenText) comp ).seti18nString( i18nString );
    }
    
    public String getPropertyTitle()
    {
        return CMainClass.messages.getString( "MsgText" );
    }
    
    public Component getActiveComponent()
    {
        // Each call replaces Textfeld with a new empty field, and the constructor and
        // setPropertyToComponent use whichever field was made last.
        Textfeld = new JTextField( "" );
        
        return Textfeld;
    }
    
    public Component getSelectorComponent()
    {
        JButton SelectButton = new JButton( "" );
        // The icon is loaded as a class resource located relative to CMainClass.
        SelectButton.setIcon( new ImageIcon( CMainClass.class.getResource( "i18n.gif" ) ) );
        SelectButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) { SelectButton_actionPerformed(e); }
        });
        
        
        return SelectButton;
    }    
    
    public void SelectButton_actionPerformed(ActionEvent e)
    {   CUiObjectLanguageDialog dlg = new CUiObjectLanguageDialog( parent, i18nString);
        dlg.show();
    }
}
