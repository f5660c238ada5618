/*
 * Modal dialog that lets the user tick load types in a table backed by CLoadTypeListModel and then
 * confirm or cancel the choice. The constructor builds the layout through jbInit. OK and Cancel
 * both store the outcome in ergebnis and dispose the dialog, while Select All only forwards to the
 * model. A caller opens the dialog and, once the modal wait returns, reads isErgebnis to decide
 * whether to use the selections held in the model.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class CLoadTypeDialog extends JDialog
  {

  private JPanel PanelButtons = new JPanel();
  private JButton ButtonOk = new JButton();
  private JButton ButtonCancel = new JButton();
  private JScrollPane ScrollPaneTableTypes = new JScrollPane();
  private JTable TableTypes = new JTable();
  /**
   * Table model holding the rows and their selection state; Select All acts on it directly rather
   * than on the table.
   */
  private CLoadTypeListModel model = new CLoadTypeListModel();
  private JButton ButtonAll = new JButton();
  /**
   * Stays false unless OK is pressed, so closing the window by its frame counts as a cancel.
   */
  private boolean ergebnis = false;

  public CLoadTypeDialog(Frame parent) throws HeadlessException
    {
    // Modal, so showing the dialog blocks the caller until dispose runs.
    super(parent, true);
    try
      {
      jbInit();
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }
    }

  /**
   * component initialization
   *
   * @throws java.lang.Exception
   */
  private void jbInit() throws Exception
    {
    ButtonOk.setText(CMainClass.messages.getString("ButtonOk"));
    ButtonOk.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        ButtonOk_actionPerformed(e);
        }
      });
    ButtonCancel.setText(CMainClass.messages.getString("ButtonCancel"));
    ButtonCancel.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent e)
        {
        ButtonCancel_actionPerformed(e);
        }
      });
    ButtonAll.setText(CMainClass.messages.getString("ButtonSelectAll"));
    ButtonAll.addActionListener(new ActionListener()
      {

      public void actionPerformed(ActionEvent e)
        {
        ButtonAll_actionPerformed(e);
        }
      });
    this.setTitle(CMainClass.messages.getString("TitleTypeSelect"));
    getContentPane().add(PanelButtons, BorderLayout.SOUTH);
    PanelButtons.add(ButtonAll, null);
    PanelButtons.add(ButtonCancel, null);
    PanelButtons.add(ButtonOk, null);
    TableTypes.setModel(model);
    getContentPane().add(ScrollPaneTableTypes, BorderLayout.CENTER);
    ScrollPaneTableTypes.getViewport().add(TableTypes, null);
    // Narrows the first two columns to 20 pixels; this needs the model to report at least two
    // columns, otherwise getColumn fails during construction and the exception is only printed by
    // the constructor.
    TableTypes.getColumnModel().getColumn(0).setPreferredWidth(20);
    TableTypes.getColumnModel().getColumn(0).setMaxWidth(20);
    TableTypes.getColumnModel().getColumn(1).setPreferredWidth(20);
    TableTypes.getColumnModel().getColumn(1).setMaxWidth(20);
    }

  /**
   * Ok pressed
   *
   * @param e Event
   */
  void ButtonOk_actionPerformed(ActionEvent e)
    {
    ergebnis = true;
    dispose();
    }

  /**
   * closes without saving
   *
   * @param e Event
   */
  void ButtonCancel_actionPerformed(ActionEvent e)
    {
    ergebnis = false;
    dispose();
    }

  /**
   * Select all types
   *
   * @param e Event
   */
  void ButtonAll_actionPerformed(ActionEvent e)
    {
    model.selectAll();
    }

  /**
   * @return the ergebnis
   */
  public boolean isErgebnis()
    {
    return ergebnis;
    }
  }
