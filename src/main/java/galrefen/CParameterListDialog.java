/*
 * Shows the shared static parameter list CParameter.allParameter in an editable twelve-column
 * Swing table and lets the user add, delete and reorder its entries. The nested table model keeps
 * no copy: it reads and writes rows straight from that list, so every edit here changes the global
 * list. After adding, deleting or moving rows, the button handlers call model.reload to redraw the
 * whole table. The dialog registers itself as a CParameter change listener when built and
 * unregisters in dispose, and in between newValue redraws only rows whose id matches the changed
 * parameter.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Implementing IDataInfoListener lets CParameter report value adjustments through newValue while
 * the dialog is open.
 */
public class CParameterListDialog extends JDialog implements IDataInfoListener {

  JPanel PanelButtons = new JPanel();
  JButton ButtonClose = new JButton();
  JScrollPane ScrollPaneMain = new JScrollPane();
  JTable TableParamList = new JTable();
  JFrame parent;
  CParameterListDialogModel model;
  /**
   * Source id taken from the shared counter CUiObjectParameter.id_count; it tags value edits from
   * column 2 so they can be told apart from adjustments made elsewhere.
   */
  private int mySourceId;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JButton ButtonLoesch = new JButton();
  JButton ButtonNeu = new JButton();
  GridLayout gridLayout1 = new GridLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  Border border1;
  JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JButton ButtonUp = new JButton();
  private JButton ButtonDown = new JButton();

  //Construct the dialog
  public CParameterListDialog(JFrame parent) throws HeadlessException {
    super(parent);

    this.parent = parent;
    // Pre-increment gives each new dialog the next counter value, e.g. a counter at 4 gives this
    // dialog id 5 and leaves the counter at 5.
    this.mySourceId = ++CUiObjectParameter.id_count;

    try {

      // Any exception thrown while building the components is printed below and swallowed, so the
      // constructor still returns a dialog.
      jbInit();

    }

    catch (Exception e) {

      e.printStackTrace();

    }

  }

  //Component initialization
  private void jbInit() throws Exception {

    border1 = BorderFactory.createEmptyBorder(3, 3, 3, 3);
    ButtonClose.setText(CMainClass.messages.getString("ButtonClose"));

    ButtonClose.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {

        ButtonClose_actionPerformed(e);

      }

    });

    // DISPOSE_ON_CLOSE makes closing the window run the overridden dispose, which also unregisters
    // the change listener.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    setTitle(CMainClass.messages.getString("TitleParameter"));
    getContentPane().setLayout(borderLayout1);

    ButtonLoesch.setText(CMainClass.messages.getString("ButtonDelete"));
    ButtonLoesch.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {

        ButtonLoesch_actionPerformed(e);

      }

    });

    ButtonNeu.setText(CMainClass.messages.getString("ButtonNew"));
    ButtonNeu.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {

        ButtonNeu_actionPerformed(e);

      }

    });

    jPanel2.setLayout(gridLayout1);
    jPanel1.setLayout(borderLayout2);
    gridLayout1.setColumns(1);
    gridLayout1.setHgap(2);
    // Eight equal rows in one column hold the label, New, Delete, a blank spacer label, Up and
    // Down, leaving two empty cells at the bottom.
    gridLayout1.setRows(8);
    gridLayout1.setVgap(2);
    jPanel2.setBorder(border1);
    jLabel1.setText("");
    // Up and Down start disabled; the selection listener below enables them only when exactly one
    // row is selected.
    ButtonUp.setEnabled(false);
    ButtonUp.setText("^");
    ButtonUp.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {

        ButtonUp_actionPerformed(e);

      }

    });

    ButtonDown.setEnabled(false);
    ButtonDown.setText("v");
    ButtonDown.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {

        ButtonDown_actionPerformed(e);

      }

    });

    this.getContentPane().add(PanelButtons, BorderLayout.SOUTH);
    PanelButtons.add(ButtonClose, null);

    this.getContentPane().add(ScrollPaneMain, BorderLayout.CENTER);
    this.getContentPane().add(jPanel1, BorderLayout.WEST);
    jPanel1.add(jPanel2, BorderLayout.NORTH);
    jPanel2.add(jLabel2, null);
    jPanel2.add(ButtonNeu, null);
    jPanel2.add(ButtonLoesch, null);
    jPanel2.add(jLabel1, null);
    jPanel2.add(ButtonUp, null);
    jPanel2.add(ButtonDown, null);
    ScrollPaneMain.getViewport().add(TableParamList, null);
    // The parent's position is read here, so parent must not be null.
    setLocation(parent.getX() + 100, parent.getY() - 10);
    setSize(600, 500);

    // The model must be set before the column-model calls below, because the table creates its
    // twelve columns from the model when setModel runs.
    model = new CParameterListDialogModel(this);
    TableParamList.setModel(model);

    CParameter.addAllChangeListener(this);
    TableParamList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent listSelectionEvent) {

        // With 5 rows, selecting row 0 enables only Down, row 4 only Up, and row 2 both.
        if (TableParamList.getSelectedRowCount() == 1) {

          ButtonUp.setEnabled(TableParamList.getSelectedRow() > 0);
          ButtonDown.setEnabled(TableParamList.getSelectedRow() < (TableParamList.getRowCount() - 1));

        } else {

          ButtonUp.setEnabled(false);
          ButtonDown.setEnabled(false);

        }

      }

    });

    // Column 0 holds Ci18nString names, so it gets its own editor instead of the default text
    // editor.
    TableParamList.getColumnModel().getColumn(0).setCellEditor(new Ci18nStringTableCellEditor(this));

    TableParamList.getColumnModel().getColumn(0).setPreferredWidth(220);
    TableParamList.getColumnModel().getColumn(1).setPreferredWidth(50);
    TableParamList.getColumnModel().getColumn(2).setPreferredWidth(50);
    TableParamList.getColumnModel().getColumn(3).setPreferredWidth(50);
    TableParamList.getColumnModel().getColumn(4).setPreferredWidth(30);
    TableParamList.getColumnModel().getColumn(5).setPreferredWidth(30);
    TableParamList.getColumnModel().getColumn(6).setPreferredWidth(30);
    TableParamList.getColumnModel().getColumn(7).setPreferredWidth(30);
    TableParamList.getColumnModel().getColumn(8).setPreferredWidth(30);
    TableParamList.getColumnModel().getColumn(9).setPreferredWidth(30);
    TableParamList.getColumnModel().getColumn(10).setPreferredWidth(50);
    TableParamList.getColumnModel().getColumn(11).setPreferredWidth(50);

  }

  /**
   * Stopping an active edit first commits the pending cell value through setValueAt before the
   * window closes.
   */
  void ButtonClose_actionPerformed(ActionEvent e) {

    if (TableParamList.isEditing()) TableParamList.getCellEditor().stopCellEditing();
    dispose();

  }

  /**
   * Each table row index maps directly to the same index in CParameter.allParameter.
   */
  public static class CParameterListDialogModel extends AbstractTableModel {

    private final CParameterListDialog dialog;

    public CParameterListDialogModel(CParameterListDialog dialog) {

      this.dialog = dialog;

    }

    public int getRowCount() {

      return CParameter.allParameter.size();

    }

    public int getColumnCount() {

      // getColumnName, getValueAt, setValueAt and getColumnClass all switch on the column indexes
      // 0 to 11.
      return 12;

    }

    public String getColumnName(int col) {

      switch (col) {

      case 0:
        return CMainClass.messages.getString("TableName");

      case 1:
        return CMainClass.messages.getString("TableId");

      case 2:
        return CMainClass.messages.getString("TableValue");

      case 3:
        return CMainClass.messages.getString("TableType");

      case 4:
        return CMainClass.messages.getString("TableLoad");

      case 5:
        return CMainClass.messages.getString("TableSave");

      case 6:
        return CMainClass.messages.getString("TableSend");

      case 7:
        return CMainClass.messages.getString("TableOptimize");

      case 8:
        return CMainClass.messages.getString("TableRecive");

      case 9:
        return CMainClass.messages.getString("TableLog");

      case 10:
        return CMainClass.messages.getString("TableMin");

      case 11:
        return CMainClass.messages.getString("TableMax");

      }

      return "";

    }

    public Object getValueAt(int row, int col) {

      CParameter p = (CParameter)CParameter.allParameter.get(row);

      switch (col) {

      case 0:
        return p.Name;

      case 1:
        // Numbers are returned as strings to match the String.class columns, and setValueAt parses
        // them back with Integer.parseInt.
        return "" + p.id;

      case 2:
        return "" + p.value;

      case 3:

        // The type's description is shown when its id is found in CParameterType.TypeList;
        // otherwise the cell reads "default".
        CParameterType t = CParameterType.getType(p.getType());

        if (t != null) {
          return t.getDescr();
        }

        return "default";

      case 4:
        // These Boolean objects render as check boxes because getColumnClass reports Boolean for
        // columns 4 to 9.
        return new Boolean(p.setOnLoad);

      case 5:
        return new Boolean(p.readOnSave);

      case 6:
        return new Boolean(p.sendSerial);

      case 7:
        return new Boolean(p.sendSerialOptimize);

      case 8:
        return new Boolean(p.reciveSerial);

      case 9:
        return new Boolean(p.log);

      case 10:
        return "" + p.minimum;

      case 11:
        return "" + p.maximum;

      }

      return "";

    }

    public boolean isCellEditable(int row, int col) {

      return true;

    }

    /**
     * Writes an edited cell back into the parameter at that row. A non-number in a numeric column
     * raises NumberFormatException, which is shown in an error box, and the field keeps its old
     * value.
     */
    public void setValueAt(Object value, int row, int col) {

      CParameter p = (CParameter)CParameter.allParameter.get(row);
      int v;

      try {

        switch (col) {

        case 0:
          p.Name = (Ci18nString)value;

          break;

        case 1:
          v = Integer.parseInt((String)value);
          p.id = v;

          break;

        case 2:
          v = Integer.parseInt((String)value);
          // The value is not assigned directly. It is passed to CParameter.adjustParameter as a
          // CAdjustment carrying this dialog's source id and the parameter id.
          CParameter.adjustParameter(new CAdjustment(dialog.mySourceId, p.id, v));

          break;

        case 3:
          // die Spalte zeigt die Beschreibung des Typs, eine Zahl bleibt moeglich
          CParameterType t = null;

          for (int i = 0; i < CParameterType.TypeList.size(); i++) {

            if (((CParameterType)CParameterType.TypeList.get(i)).getDescr().equals(value)) t = (CParameterType)CParameterType.TypeList.get(i);

          }

          // The typed text is first matched against every type description, and the last match
          // wins if descriptions repeat. Without a match, the text is parsed as a numeric id, e.g.
          // "3" sets type 3 even if TypeList has no type with id 3.
          v = (t != null) ? t.getId() : Integer.parseInt((String)value);
          p.type = v;

          break;

        case 4:
          p.setOnLoad = ((Boolean)value).booleanValue();

          break;

        case 5:
          p.readOnSave = ((Boolean)value).booleanValue();

          break;

        case 6:
          p.sendSerial = ((Boolean)value).booleanValue();

          break;

        case 7:
          p.sendSerialOptimize = ((Boolean)value).booleanValue();

          break;

        case 8:
          p.reciveSerial = ((Boolean)value).booleanValue();

          break;

        case 9:
          p.log = ((Boolean)value).booleanValue();

          break;

        case 10:
          p.minimum = Integer.parseInt((String)value);

          break;

        case 11:
          p.maximum = Integer.parseInt((String)value);

          break;

        default:
          break;

        }

      } catch (NumberFormatException ex) {

        JOptionPane.showMessageDialog(dialog, ex.getMessage(), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);

      }

    }

    /**
     * These classes pick JTable's renderers and editors: check boxes for 4 to 9, text fields for
     * the numeric columns, and Ci18nString for names, which uses the editor set in jbInit.
     */
    public Class getColumnClass(int columnIndex) {

      switch (columnIndex) {

      case 0:
        return Ci18nString.class;

      case 1:

      case 2:

      case 3:

      case 10:

      case 11:
        return String.class;

      case 4:

      case 5:

      case 6:

      case 7:

      case 8:

      case 9:
        return Boolean.class;

      default:
        return Object.class;

      }

    }

    /**
     * A full refresh is needed after rows are added, removed or swapped, since row indexes shift.
     */
    public void reload() {

      fireTableDataChanged();

    }

    /**
     * The scan does not stop at the first match, so every row carrying the given id is redrawn.
     */
    public void update_id(int id) {

      for (int i = 0; i < CParameter.allParameter.size(); i++) {

        CParameter p = (CParameter)CParameter.allParameter.get(i);

        if (id == p.id) {

          fireTableRowsUpdated(i, i);

        }

      }

    }

  }

  /**
   * Called by CParameter when a parameter's value changes; only rows with that parameter's id are
   * redrawn.
   */
  public void newValue(CParameter parameter, CAdjustment adjustment) {

    model.update_id(parameter.id);

  }

  /**
   * The listener is removed before super.dispose so that CParameter stops notifying this dialog
   * once it is closed.
   */
  public void dispose() {

    CParameter.removeAllChangeListener(this);
    super.dispose();

  }

  void ButtonNeu_actionPerformed(ActionEvent e) {

    // The new parameter takes the localized "ButtonNew" text as its name and 998 as its second
    // constructor argument. It is appended at the end, then selected and scrolled to.
    CParameter.allParameter.add(new CParameter(new Ci18nString(CMainClass.messages.getString("ButtonNew")), 998));
    model.reload();
    TableParamList.setRowSelectionInterval(CParameter.allParameter.size() - 1, CParameter.allParameter.size() - 1);
    TableParamList.scrollRectToVisible(TableParamList.getCellRect(CParameter.allParameter.size() + 1, 0, true));

  }

  void ButtonLoesch_actionPerformed(ActionEvent e) {

    // getSelectedRows lists indexes in ascending order, and each removal shifts later rows up by
    // one, so k is subtracted. For example, selecting rows 2 and 5 removes index 2 and then index
    // 4, which held the old row 5.
    int[] to_delete = TableParamList.getSelectedRows();
    int k = 0;

    for (int i = 0; i < to_delete.length; i++) {

      CParameter.allParameter.remove(to_delete[i] - k);
      k++;

    }

    model.reload();

  }

  /**
   * Swaps the selected row with the one above and reselects it at its new index. Up is enabled
   * only for a single selected row that is not row 0, so row - 1 is at least 0.
   */
  void ButtonUp_actionPerformed(ActionEvent e) {

    int row = TableParamList.getSelectedRow();

    Object t = CParameter.allParameter.get(row - 1);
    CParameter.allParameter.set(row - 1, CParameter.allParameter.get(row));
    CParameter.allParameter.set(row, t);

    model.reload();
    TableParamList.setRowSelectionInterval(row - 1, row - 1);

  }

  /**
   * Mirror of the Up handler. Down is enabled only when the single selected row is not the last
   * row, so row + 1 stays within the list.
   */
  void ButtonDown_actionPerformed(ActionEvent e) {

    int row = TableParamList.getSelectedRow();

    Object t = CParameter.allParameter.get(row + 1);
    CParameter.allParameter.set(row + 1, CParameter.allParameter.get(row));
    CParameter.allParameter.set(row, t);

    model.reload();
    TableParamList.setRowSelectionInterval(row + 1, row + 1);

  }

}
