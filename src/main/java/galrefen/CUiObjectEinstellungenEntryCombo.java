/*
 * Builds a drop-down editor entry for one of three properties, chosen by the mode given to the
 * constructor: slider orientation, line mode or border mode. The constructor fills the combo for
 * that mode and preselects the component's current value. setPropertyToComponent later writes the
 * selected index back, and getPropertyTitle gives the matching label. The mode is fixed per
 * instance, so comp must be of the type that mode expects at both calls.
 */
package galrefen;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JSlider;

/**
 * Ein Editor-Eintrag um Combodown-Feld zu editieren
 *
 */
public class CUiObjectEinstellungenEntryCombo
    extends CUiObjectEinstellungenEntry
{
    JComboBox  combo;
    /**
     * Holds one of the three constants below. Any other value gives an empty combo, a
     * setPropertyToComponent that does nothing and an empty title.
     */
    int        mode;
    
    public final static int SLIDER_ORIENTATION = 1;
    public final static int LINE_MODE          = 2;
    public final static int BORDER_MODE        = 3;
    
    public CUiObjectEinstellungenEntryCombo( Component comp, int _mode )
    {   mode = _mode;
        // Two exceptions are swallowed here: a ClassCastException from a comp of the wrong type,
        // and the IllegalArgumentException JComboBox throws for an out-of-range selected index. In
        // both cases super.jbInit() is then skipped.
        try
        {
            combo = new JComboBox();
            
            switch( mode )
            {
                case SLIDER_ORIENTATION:
                    combo.addItem( CMainClass.messages.getString( "MsgHorizontal" ) );
                    combo.addItem( CMainClass.messages.getString( "MsgVertical"   ) );
                    // For any orientation other than vertical, index 0 stays selected, since
                    // JComboBox selects the first item added.
                    if( ( (CUiObjectSlider) comp ).getOrientation() == JSlider.VERTICAL )
                        combo.setSelectedIndex( 1 );

                    break;
                case LINE_MODE:
                    // The item order is the line mode number: 1 adds the left arrow, 2 the right
                    // arrow and 4 switches to vertical. For example, mode 6 is shown as "-
                    // vertical ->".
                    combo.addItem( "- " + CMainClass.messages.getString( "MsgHorizontal" ) + " -" );
                    combo.addItem( "<- " + CMainClass.messages.getString( "MsgHorizontal" ) + " -" );
                    combo.addItem( "- " + CMainClass.messages.getString( "MsgHorizontal" ) + " ->" );
                    combo.addItem( "<- " + CMainClass.messages.getString( "MsgHorizontal" ) + " ->" );
                    combo.addItem( "- " + CMainClass.messages.getString( "MsgVertical" ) + " -" );
                    combo.addItem( "<- " + CMainClass.messages.getString( "MsgVertical" ) + " -" );
                    combo.addItem( "- " + CMainClass.messages.getString( "MsgVertical" ) + " ->" );
                    combo.addItem( "<- " + CMainClass.messages.getString( "MsgVertical" ) + " ->" );

                    // getLineMode must return 0 to 7, the eight indexes just added.
                    combo.setSelectedIndex( ( (CUiObjectLine) comp ).getLineMode() );

                    break;
                case BORDER_MODE:
                    combo.addItem( CMainClass.messages.getString( "BorderNone" ) );
                    combo.addItem( CMainClass.messages.getString( "BorderLine" ) );
                    combo.addItem( CMainClass.messages.getString( "BorderBevel" ) );

                    // getBorderMode must return 0, 1 or 2, matching the three labels in the order
                    // added.
                    combo.setSelectedIndex( ( (IUiObjectEinstellungenBorderMode) comp ).getBorderMode() );

                    break;
            }
            
            // This runs only after combo is filled, so anything jbInit reads through
            // getActiveComponent sees the finished box.
            super.jbInit();
        }
        catch( Exception e )
        {
        }
    }
    
    public void setPropertyToComponent( Component comp )
    {   switch( mode )
        {
            case SLIDER_ORIENTATION:
                // Index -1 (no selection) matches neither case and leaves the orientation
                // unchanged.
                switch( combo.getSelectedIndex() )
                {
                    case 0:
                        ( (CUiObjectSlider) comp ).setOrientation( JSlider.HORIZONTAL );
                        break;
                    case 1:
                        ( (CUiObjectSlider) comp ).setOrientation( JSlider.VERTICAL );
                        break;
                }
                
                break;
            case LINE_MODE:
                ( (CUiObjectLine) comp ).setLineMode( combo.getSelectedIndex() );
                break;
            case BORDER_MODE:
                ( (IUiObjectEinstellungenBorderMode) comp ).setBorderMode( combo.getSelectedIndex() );
                break;
        }
    }
    
    public String getPropertyTitle()
    {   switch( mode )
        {
            case SLIDER_ORIENTATION:
                return CMainClass.messages.getString( "MsgDirection" );
            case LINE_MODE:
                return CMainClass.messages.getString( "MsgLinetype" );
            case BORDER_MODE:
                return CMainClass.messages.getString( "MsgBordertype" );
        }
        
        return "";
    }
    
    public Component getActiveComponent()
    {
        return combo;
    }
    public Component getSelectorComponent()
    {
        // This entry offers no selector component, so it returns null.
        return null;
    }
}
