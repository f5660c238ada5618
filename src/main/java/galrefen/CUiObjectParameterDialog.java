/*
 * Modal dialog for the parameter binding of a UI object: its parameter id, its display formula and
 * a table of register formulas. The formulas are copied into a private list when the dialog opens,
 * so table edits and Cancel leave the object as it was. Only OK writes back. It checks the id,
 * moves the listeners from the old binding to the new one, hands over the edited list and sets the
 * object's initial value from the new binding.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Bearbeitet die Parameterbindung eines UI Objektes: Parameter Id,
 * Anzeigeformel und die Liste der Formeln (Register, Berechnung).
 */
public class CUiObjectParameterDialog extends JDialog {

  CUiObjectParameter parameter;
  /**
   * Working copy for the table; it becomes the object's list on OK.
   */
  Vector formeln = new Vector();
  JTextField TextFieldId = new JTextField();
  JTextField TextFieldFormula = new JTextField();
  JTable TableFormeln = new JTable();
  FormelModel model = new FormelModel();
  JButton ButtonOk = new JButton();
  JButton ButtonCancel = new JButton();
  JButton ButtonNeu = new JButton();
  JButton ButtonLoesch = new JButton();

  class FormelModel extends AbstractTableModel {
    public int getRowCount() {
      return formeln.size();
    }

    public int getColumnCount() {
      return 2;
    }

    public String getColumnName(int col) {
      return col == 0 ? "Register" : CMainClass.messages.getString("MsgFormula");
    }

    public Object getValueAt(int row, int col) {
      Formel f = (Formel)formeln.get(row);
      // The register is shown as text, so an edit comes back as a String, which setValueAt parses.
      return col == 0 ? "" + f.getRegister() : f.getBerechnung();
    }

    public boolean isCellEditable(int row, int col) {
      return true;
    }

    public void setValueAt(Object value, int row, int col) {
      Formel f = (Formel)formeln.get(row);
      if (col == 0) {
        try {
          // The register must be an integer; bad input shows a message and the register keeps its
          // value.
          f.setRegister(Integer.parseInt(((String)value).trim()));
        }
        catch (NumberFormatException ex) {
          JOptionPane.showMessageDialog(CUiObjectParameterDialog.this, ex.getMessage(), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
        }
      }
      else f.setBerechnung((String)value);
    }
  }

  public CUiObjectParameterDialog(JFrame parent, CUiObjectParameter parameter) {
    super(parent, true);
    this.parameter = parameter;
    // Each Formel is rebuilt from register and formula, so editing a row does not change the
    // object's formulas before OK.
    for (int i = 0; i < parameter.formeln.size(); i++) {
      Formel f = (Formel)parameter.formeln.get(i);
      formeln.add(new Formel(f.getRegister(), f.getBerechnung()));
    }
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setTitle(CMainClass.messages.getString("TitleParameterObject"));
    TextFieldId.setText("" + parameter.parameterId);
    TextFieldFormula.setText(parameter.formula);
    JPanel PanelTop = new JPanel(new GridLayout(2, 2, 3, 3));
    PanelTop.add(new JLabel(CMainClass.messages.getString("TableId")));
    PanelTop.add(TextFieldId);
    PanelTop.add(new JLabel(CMainClass.messages.getString("MsgDisplayFormula")));
    PanelTop.add(TextFieldFormula);
    TableFormeln.setModel(model);
    ButtonNeu.setText(CMainClass.messages.getString("ButtonNew"));
    ButtonNeu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A new row uses the parameter id the object had when the dialog opened, not an id typed
        // into the field.
        formeln.add(new Formel(parameter.parameterId, "x"));
        model.fireTableDataChanged();
      }
    });
    ButtonLoesch.setText(CMainClass.messages.getString("ButtonDelete"));
    ButtonLoesch.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int[] to_delete = TableFormeln.getSelectedRows();
        // Deletes from the last selected row backwards, so the indices still to be removed stay
        // valid.
        for (int i = to_delete.length - 1; i >= 0; i--) formeln.remove(to_delete[i]);
        model.fireTableDataChanged();
      }
    });
    ButtonOk.setText(CMainClass.messages.getString("ButtonOk"));
    ButtonOk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ButtonOk_actionPerformed(e);
      }
    });
    ButtonCancel.setText(CMainClass.messages.getString("ButtonCancel"));
    ButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    JPanel PanelEdit = new JPanel(new GridLayout(4, 1, 3, 3));
    PanelEdit.add(ButtonNeu);
    PanelEdit.add(ButtonLoesch);
    JPanel PanelWest = new JPanel(new BorderLayout());
    PanelWest.add(PanelEdit, BorderLayout.NORTH);
    JPanel PanelButtons = new JPanel();
    PanelButtons.add(ButtonCancel);
    PanelButtons.add(ButtonOk);
    getContentPane().add(PanelTop, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(TableFormeln), BorderLayout.CENTER);
    getContentPane().add(PanelWest, BorderLayout.WEST);
    getContentPane().add(PanelButtons, BorderLayout.SOUTH);
    setSize(450, 300);
  }

  void ButtonOk_actionPerformed(ActionEvent e) {
    // Commits a pending cell edit first, so its text is part of what OK stores.
    if (TableFormeln.isEditing()) TableFormeln.getCellEditor().stopCellEditing();
    int id;
    try {
      id = Integer.parseInt(TextFieldId.getText().trim());
    }
    catch (NumberFormatException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
      // A non-numeric id keeps the dialog open and changes nothing.
      return;
    }
    // The order is needed: listeners are removed under the old id and formulas, then the fields
    // are replaced, then listeners are added for the new binding, and setInitialValue then fills
    // the object from it.
    parameter.unregisterListeners();
    parameter.parameterId = id;
    parameter.formula = TextFieldFormula.getText();
    // The list is handed over, not copied; the dialog is disposed right after, so nothing here
    // edits it again.
    parameter.formeln = formeln;
    parameter.registerListeners();
    parameter.setInitialValue();
    dispose();
  }
}
