/*
 * Provides a settings row that edits the image path of a component implementing
 * IUiObjectEinstellungenImage. The constructor fills a text field with the component's current
 * path. A select button opens a file chooser and writes the chosen path into that field, and
 * setPropertyToComponent copies the field text back to the component.
 */
package galrefen;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

public class CUiObjectEinstellungenEntryImage
    extends CUiObjectEinstellungenEntry
{
    JTextField FilenameField;
    JButton SelectButton;
    
    public CUiObjectEinstellungenEntryImage( Component comp )
    {
        super( comp );
        
        // FilenameField is created only in getActiveComponent, so that method must have run during
        // super(comp), or this line throws NullPointerException.
        FilenameField.setText( ( (IUiObjectEinstellungenImage) comp ).getUiImage() );
    }
    
    public void setPropertyToComponent( Component comp )
    {
        ( (IUiObjectEinstellungenImage) comp ).setUiImage( FilenameField.getText() );
    }
    
    public String getPropertyTitle()
    {
        return CMainClass.messages.getString( "MsgImage" );
    }
    
    public Component getActiveComponent()
    {
        FilenameField = new JTextField( "" );
        
        return FilenameField;
    }
    public Component getSelectorComponent()
    {
        SelectButton = new JButton( CMainClass.messages.getString( "ButtonSelect" ) );
        SelectButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) { SelectButton_actionPerformed(e); }
        });
        

        return SelectButton;
    }
    
    public void SelectButton_actionPerformed(ActionEvent e)
    {
          JFileChooser chooser = new JFileChooser();
        
          File im = new File( "images" );
          // The chooser starts in the images folder, resolved against the working directory.
          chooser.setCurrentDirectory( im );

          int returnVal = chooser.showOpenDialog(null);
          if(returnVal == JFileChooser.APPROVE_OPTION) 
          {
              String result;
              String sPath = im.getAbsolutePath();
              // Paths inside the images folder are stored relative to it. With the folder at
              // /app/images, picking /app/images/a/b.png gives images/a/b.png, while any other
              // path stays absolute. Adding the separator stops a sibling such as /app/imagesOld
              // from matching.
              String sMyName = chooser.getSelectedFile().getPath();
              // Dateien im Bildverzeichnis werden relativ gespeichert
              if( sMyName.startsWith( sPath + File.separator ) )
                  result = "images" + sMyName.substring( sPath.length() );
              else
                  result = chooser.getSelectedFile().getPath();
            
              // Backslashes become forward slashes, so a Windows path is stored as images/a/b.png.
              FilenameField.setText( result.replace( '\\', '/' ) );
          }
    }
}
