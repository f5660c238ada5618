/*
 * Edits one numbered item list of a component. The list and its title are read by id through
 * IUiObjectEinstellungenItems. A select button opens CUiObjectItemsDialog on that list, and
 * setPropertyToComponent hands the list back under the same id.
 */
package galrefen;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Ein Editor-Eintrag um ein Item-Feld zu editieren
 *
 */
public class CUiObjectEinstellungenEntryItems
    extends CUiObjectEinstellungenEntry
{
    JLabel  Label;
    int     id;
    String  sTitel;
    Vector  items;
    JDialog parent;
    
    public CUiObjectEinstellungenEntryItems( JDialog _parent, Component comp, int _id )
    {
        id     = _id;
        parent = _parent;
        
        // The title is read before super.jbInit(), so getPropertyTitle already has a value if
        // jbInit asks for it.
        sTitel = ( (IUiObjectEinstellungenItems) comp ).getUiItemsName( id );
        
        try
        {
            super.jbInit();
        }
        catch( Exception e )
        {
        }
        // The same Vector object is given to the dialog and later written back, so any in-place
        // changes the dialog makes are what gets applied.
        items = ( (IUiObjectEinstellungenItems) comp ).getUiItems( id );
    }
    
    public void setPropertyToComponent( Component comp )
    {
        ( (IUiObjectEinstellungenItems) comp ).setUiItems( id, items );
    }
    
    public String getPropertyTitle()
    {
        return sTitel;
    }
    
    public Component getActiveComponent()
    {
        // Returns a fresh placeholder label on every call; the list itself is edited only through
        // the selector button.
        return new JLabel( "..." );
    }
    
    public Component getSelectorComponent()
    {
        JButton SelectButton = new JButton( CMainClass.messages.getString( "ButtonSelect" ) );
        SelectButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) { SelectButton_actionPerformed(e); }
        });
        
        
        return SelectButton;
    }
    
    public void SelectButton_actionPerformed(ActionEvent e)
    {
        CUiObjectItemsDialog dlg = new CUiObjectItemsDialog( parent, items );
        // pack sizes the dialog to its content before it is shown.
        dlg.pack();
        dlg.show();
    }
}
