/*
 * Provides a settings row that edits one integer value of a component implementing
 * IUiObjectEinstellungenValue, chosen by id. The row shows the value's name as its title and the
 * current value in a text field.
 */
package galrefen;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class CUiObjectEinstellungenEntryValue
    extends CUiObjectEinstellungenEntry
{
    JTextField Textfeld;
    int        id;
    String     sTitel;
    
    public CUiObjectEinstellungenEntryValue( Component comp, int _id )
    {
        id     = _id;
        // sTitel is set before jbInit runs, so any call to getPropertyTitle while the row is built
        // sees the name instead of null.
        sTitel = ( (IUiObjectEinstellungenValue) comp ).getUiValueName( id );
        
        try
        {
            // Exceptions from building the row are ignored, yet the last constructor line still
            // needs Textfeld to exist.
            super.jbInit();
        }
        catch( Exception e )
        {
        }
        Textfeld.setText( "" + ( (IUiObjectEinstellungenValue) comp ).getUiValue( id ) );
    }
    
    public void setPropertyToComponent( Component comp )
    {   try
        {
            int val = Integer.parseInt( Textfeld.getText() );
        
            ( (IUiObjectEinstellungenValue) comp ).setUiValue( id, val );
        }
        catch( NumberFormatException ex )
        {
            // Non-numeric input such as 12a leaves the component's value unchanged and shows an
            // error prefixed with this value's name.
            JOptionPane.showMessageDialog( this, sTitel + ": " + ex.getMessage(), CMainClass.messages.getString( "MsgError" ), JOptionPane.ERROR_MESSAGE );
        }
    }
    
    public String getPropertyTitle()
    {
        return sTitel;
    }
    
    public Component getActiveComponent()
    {
        Textfeld = new JTextField( "" );
        
        return Textfeld;
    }
    public Component getSelectorComponent()
    {
        // Plain values have no selector control.
        return null;
    }
}
