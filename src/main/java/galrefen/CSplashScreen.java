/*
 * Borderless start window that shows the program title and a progress line whose text is set
 * during loading.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Startbild: Fenster ohne Rahmen mit einer Textzeile fuer den Ladefortschritt.
 */
public class CSplashScreen extends JWindow {

  JPanel PanelMain = new JPanel(new BorderLayout());
  JLabel LabelTitle = new JLabel("GalreFen " + CVersion.sVersion, SwingConstants.CENTER);
  JLabel LabelLoad = new JLabel(" ", SwingConstants.CENTER);

  public CSplashScreen() {
    PanelMain.setBorder(BorderFactory.createLineBorder(Color.darkGray, 2));
    PanelMain.setBackground(Color.white);
    LabelTitle.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
    PanelMain.add(LabelTitle, BorderLayout.CENTER);
    PanelMain.add(LabelLoad, BorderLayout.SOUTH);
    getContentPane().add(PanelMain);
  }

  public void setLoadLabel(String text) {
    LabelLoad.setText(text);
    // Paints the label at once instead of waiting for a queued repaint, so the text appears even
    // if the calling thread does not soon return to the event loop.
    LabelLoad.paintImmediately(LabelLoad.getVisibleRect());
  }
}
