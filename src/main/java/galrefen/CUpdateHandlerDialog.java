/*
 * Builds a small undecorated progress window with a message pane in the center, a status label at
 * the bottom and a progress bar on top. CUpdateHandler writes to these package-visible components
 * directly.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

public class CUpdateHandlerDialog extends JDialog {
  JProgressBar ProgressBarGo = new JProgressBar();
  JLabel LabelStatus = new JLabel();
  JEditorPane EditorPaneMessage = new JEditorPane();
  Border border1;
  Frame parent;

  /**
   * parent must not be null, because jbInit positions the window relative to it; any exception
   * from jbInit is only printed.
   */
  public CUpdateHandlerDialog(Frame parent) {
      super(parent);
      this.parent=parent;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  Border border3;
  JPanel PanelMain = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  private void jbInit() throws Exception {
    border1 = BorderFactory.createLineBorder(new Color(102, 102, 102),2);
    LabelStatus.setText(CMainClass.messages.getString("MsgStatus"));
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.setTitle(CMainClass.messages.getString("TitleSoftwareUpload"));
    EditorPaneMessage.setText(CMainClass.messages.getString("MsgUpdateHandler"));
    ProgressBarGo.setBorder(border1);
    PanelMain.setLayout(borderLayout1);
    this.getContentPane().add(PanelMain, BorderLayout.CENTER);
    PanelMain.add(EditorPaneMessage, BorderLayout.CENTER);
    PanelMain.add(LabelStatus, BorderLayout.SOUTH);
    PanelMain.add(ProgressBarGo, BorderLayout.NORTH);
    this.setUndecorated(true);
    border3 = BorderFactory.createLineBorder(Color.darkGray,2);
    PanelMain.setBorder(border3);
    // Places the window 80 pixels right of and 40 below the parent's top-left corner, at a fixed
    // 400 by 90 size.
    this.setLocation(parent.getX()+80,parent.getY()+40);
    this.setSize(new Dimension(400,90));
  }
}
