/*
 * Shows a scrolling line graph of integer values on an opaque white label that can be placed and
 * edited in a UI editor. newValue writes into a 1000-slot ring buffer, and paint draws that buffer
 * right to left from the newest value, scaling 0 to 1000 onto the full height. getXML and setXML
 * save and restore the bounds, the colors and a CUiObjectParameter. The parameter's listeners are
 * unregistered whenever it is replaced or the object is deleted.
 */
package galrefen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class CUiObjectGraph
    extends JLabel
    implements UiObject
{
    private boolean              selected       = false;
    private boolean              edit_mode      = false;
    private String               path           = "";
    private CUiObjectParameter   parameter;
    /**
     * Ring buffer of the last 1000 values. pos is the slot the next value goes into, so pos - 1
     * (wrapping to 999) holds the newest value.
     */
    private int[]                werte = new int[ 1000 ];
    private int pos = 0;
    
    public CUiObjectGraph()
    {
        setOpaque( true );
        setBounds( 10, 10, 100, 100 );        
        setBackground( Color.white );
        setDoubleBuffered(true);
        
        parameter = new CUiObjectParameter( this );
    }

    public void paint( Graphics g )
    {   Dimension d = getSize();
        // This is drawn first, so the background, icon and text lie under the graph.
        super.paint( g );
        // Ringpuffer rueckwaerts vom neuesten Wert aus zeichnen
        int curr = pos;
        if( --curr < 0 ) curr = werte.length - 1;
        // y starts out equal to the first y1, so the segment at the right edge is flat.
        int y = werte[ curr ];
        int y1 = y;
        
        // The loop takes one value per pixel column, so a box wider than 1000 pixels wraps around
        // and draws older values again.
        for( int i = 0; i < d.width; i++ )
        {
			g.setColor( getForeground() );
			y1 = werte[ curr ];
            // Column i joins x = width - i to the pixel left of it. A value v maps to height - v *
            // height / 1000; for example, 500 in a box 100 high gives y 50.
            g.drawLine( d.width - i, d.height - ( ( y * d.height ) / 1000 ),
                        d.width - i - 1, d.height - ( ( y1 * d.height ) / 1000 ) );
			y = y1;
            if( --curr < 0 ) curr = werte.length - 1;
        }

		g.setColor( Color.lightGray );
        // The light gray midline marks roughly the value 500.
        g.drawLine( 0, d.height / 2, d.width - 1, d.height / 2 );

		g.setColor( Color.darkGray );
        g.drawRect( 0, 0, d.width - 1, d.height - 1 );
        // In edit mode the frame is redrawn blue when selected and gray otherwise, and a solid 30
        // by 15 block fills the bottom right corner.
        if( edit_mode )
        {
            if( selected )
                g.setColor( Color.blue );
            else
                g.setColor( Color.gray );
            g.drawRect( 0, 0, d.width - 1, d.height - 1 );
            g.fillRect( d.width - 30, d.height - 15, 30, 15 );
        }
    }
    
    public boolean isSelected()
    {
        return selected;
    }
    public void setSelected( boolean selected )
    {
        this.selected = selected;
        repaint();
    }

    public void setEditMode( boolean edit_mode )
    {
        this.edit_mode = edit_mode;
        repaint();
    }

    public IXMLElement getXML()
    {   IXMLElement XMLUi       = new XMLElement( "UI_OBJECT" );
        XMLUi.setAttribute( "Type", "Graph" );
        
        IXMLElement XMLPosition = new XMLElement( "POSITION" );
        XMLPosition.setAttribute( "x",      "" + getBounds().x );
        XMLPosition.setAttribute( "y",      "" + getBounds().y );
        XMLPosition.setAttribute( "Width",  "" + getBounds().width );
        XMLPosition.setAttribute( "Height", "" + getBounds().height );
        
        IXMLElement XMLColor = new XMLElement( "COLOR" );
        // getRGB puts alpha in the top byte. For an opaque color the hex string has eight digits,
        // and substring(2) drops the alpha, so white gives "#ffffff".
        XMLColor.setAttribute( "rgb", "#" + Integer.toHexString( getBackground().getRGB() ).substring( 2 ) );
        XMLColor.setAttribute( "f_rgb", "#" + Integer.toHexString( getForeground().getRGB() ).substring( 2 ) );
        XMLUi.addChild( XMLColor );

        XMLUi.addChild( parameter.getXML() );

        IXMLElement XMLSettings = new XMLElement( "SETTINGS" );
        XMLUi.addChild( XMLSettings );

        // Children are written in the order COLOR, parameter element, an empty SETTINGS, then
        // POSITION. setXML looks each one up by name, so the order does not matter when reading.
        XMLUi.addChild( XMLPosition );
        
        return XMLUi;
    }
    
    public void setXML( IXMLElement xml )
    {   try
        {
            // Each section has its own try, so a missing section or a bad value skips only that
            // section while the others still apply.
            IXMLElement XMLPosition = xml.getFirstChildNamed( "POSITION" );
            setBounds( XMLPosition.getAttribute( "x", 0 ), 
                       XMLPosition.getAttribute( "y", 0 ), 
                       XMLPosition.getAttribute( "Width", 100 ), 
                       XMLPosition.getAttribute( "Height", 100 ) );
        }
        catch( Exception ex )
        {
        }
            
       
        try
        {
            IXMLElement XMLColor = xml.getFirstChildNamed( "COLOR" );
            if( XMLColor.hasAttribute( "rgb" ) )
                setBackground( Color.decode( XMLColor.getAttribute( "rgb" ) ) );
            if( XMLColor.hasAttribute( "f_rgb" ) )
                setForeground( Color.decode( XMLColor.getAttribute( "f_rgb" ) ) );
        }
        catch( Exception ex1 )
        {
        }
        
        try
        {
            // SETTINGS is looked up, but nothing in it is read.
            xml.getFirstChildNamed( "SETTINGS" );
        }
        catch( Exception ex )
        {
        }
        
        try
        {
            IXMLElement XMLParameter = xml.getFirstChildNamed( "PARAMETER" );
            
            // The old parameter's listeners are removed before it is replaced, so the discarded
            // object no longer reacts to events.
            parameter.unregisterListeners();
            parameter = new CUiObjectParameter( this, XMLParameter );  
        }
        catch( Exception ex2 )
        {
        }
    }
    
    public void newValue(int value) 
    {
        // The value is stored first, then pos advances with wraparound: after slot 999, pos
        // becomes 0 and the oldest value is overwritten next.
        werte[ pos ] = value;
        repaint();
        pos++;
        pos %= werte.length;
    }    
    
    public void callParameterEditor()
    {   CUiObjectParameterDialog dlg = new CUiObjectParameterDialog( (JFrame) getRootPane().getParent(), parameter );

        // The root pane's parent must be a JFrame or the cast above throws. The dialog opens 100
        // pixels right of and 30 pixels above the graph on screen.
        Point p = getLocationOnScreen();
        dlg.setLocation( p.x + 100, p.y - 30 );
        dlg.show();
    }

    public void willDeleteObject()
    {
        // Releases the parameter's listeners before the graph goes away.
        parameter.unregisterListeners();
    }
    
    public void callUiEditor()
    {   CUiObjectEinstellungenDialog dlg = new CUiObjectEinstellungenDialog( (JFrame) getRootPane().getParent(), this );

        Point p = getLocationOnScreen();
        dlg.setLocation( p.x + 100, p.y - 30 );
        dlg.show();
    }    

    public String getUiImage()
    {
        return path;
    }
    public void setUiImage( String path )
    {
        this.path = path;
        // The path is kept for getUiImage and also loaded as the label's icon, which super.paint
        // draws beneath the graph.
        setIcon( new ImageIcon( path ) );
        repaint();
    }    
}
