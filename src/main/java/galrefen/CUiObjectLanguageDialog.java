/*
 * A modal dialog that edits the language/text pairs of a Ci18nString in a two-column table. The
 * constructor stores the Vector returned by getElements in items, and the table model reads and
 * writes that same Vector, so every edit, addition, deletion and move changes it directly with no
 * separate save step. The New, Delete, up and down buttons change items and then notify the model.
 * A selection listener enables a move button only when exactly one row is selected and that row
 * can move that way.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class CUiObjectLanguageDialog extends JDialog {
  JPanel jPanel1 = new JPanel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTable TableOutputs = new JTable();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel3 = new JLabel();
  JPanel jPanel2 = new JPanel();
  JButton ButtonOK = new JButton();
  JPanel jPanel3 = new JPanel();
  JLabel jLabel2 = new JLabel();
  JPanel jPanel4 = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  JButton ButtonNeu = new JButton();
  JButton ButtonLoesch = new JButton();
  Border border1;
  private Border border2;
  ItemsModel model;
  public Ci18nString i18nString;
  JDialog parent;
  JButton ButtonUp = new JButton();
  JButton ButtonDown = new JButton();
  JLabel jLabel1 = new JLabel();
  Vector items = new Vector();

  /** LanguageEditor */

  public static class ComboEditor extends AbstractCellEditor
          implements TableCellEditor {
      private final CUiObjectLanguageDialog dialog;
      final JComboBox combo;

      /**
       * Fills the combo with the two-letter ISO 639 codes from Locale.getISOLanguages, in the
       * order that method returns them, so the Lang column offers only those codes.
       */
      public ComboEditor(CUiObjectLanguageDialog dialog) {
          this.dialog = dialog;

          combo = new JComboBox();
          String all_langs[] = Locale.getISOLanguages();
          for (int i=0;i<all_langs.length;i++) {
              combo.addItem(all_langs[i]);
          }
      }

      public Component getTableCellEditorComponent(JTable table, Object value,
              boolean isSelected,
              int row, int column) {
          // One combo serves every row; its selection is set to the cell's current code each time
          // editing starts.
          combo.setSelectedItem(value);
          return combo;
      }

      public Object getCellEditorValue() {
          return combo.getSelectedItem();
      }
  }


  /** ModellElemente für TableOutputs */
  public static class ItemsModel extends AbstractTableModel {
    private final CUiObjectLanguageDialog dialog;

    /**
     * Maps the dialog's items Vector to the table: each row is one Ci18nStringElement, with its
     * language in column 0 and its text in column 1.
     */
    public ItemsModel(CUiObjectLanguageDialog dialog) {
      this.dialog = dialog;
    }

    public int getRowCount() {
      return dialog.items.size();
    }

    public int getColumnCount () {
      return 2;
    }

    public String getColumnName(int columnIndex){
      switch(columnIndex) {
        case 0: return "Lang";
        case 1: return "Text";
      }
      return "";
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      Ci18nStringElement Item = (Ci18nStringElement)dialog.items.get(rowIndex);
      switch(columnIndex) {
        case 0: return Item.getLanguage();
        case 1: return Item.getStr();
      }
      return "";
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
      // The String cast holds for both columns, because the combo holds strings and the default
      // text editor of the Text column returns a String.
      String text = (String)value;
      Ci18nStringElement Item = (Ci18nStringElement)dialog.items.get(rowIndex);
      switch(columnIndex) {
        case 0: Item.setLanguage(text);break;
        case 1: Item.setStr(text);break;
      }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return true;
    }

    /**
     * Appends a row with language "en" and empty text, then reports the new last index; with 3
     * items, the new row is index 3.
     */
    public void addEntry() {
      Ci18nStringElement Item = new Ci18nStringElement("en", "");
      dialog.items.add(Item);
      fireTableRowsInserted(dialog.items.size()-1, dialog.items.size()-1);
    }

    /**
     * Delete and the move buttons change items directly, so they call this to make the table
     * reread every row.
     */
    public void reload() {
      fireTableDataChanged();
    }

  }

  public CUiObjectLanguageDialog(JDialog parent, Ci18nString i18nString) throws HeadlessException {
    super(parent, true);
    this.i18nString = i18nString;
    this.parent = parent;
    items = i18nString.getElements();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    border1 = BorderFactory.createEmptyBorder(10,0,10,0);
    border2 = BorderFactory.createEmptyBorder(3,3,3,3);
    jPanel1.setLayout(gridBagLayout1);
    jLabel3.setBorder(border2);
    jLabel3.setText(CMainClass.messages.getString("TitleLanguageSub"));
    ButtonOK.setText(CMainClass.messages.getString("ButtonClose"));
    ButtonOK.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ButtonOK_actionPerformed(e);
      }
    });
    jLabel2.setBorder(border1);
    jLabel2.setText("");
    jPanel4.setLayout(gridLayout1);
    jPanel3.setLayout(borderLayout1);
    ButtonNeu.setText(CMainClass.messages.getString("ButtonNew"));
    ButtonNeu.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ButtonNeu_actionPerformed(e);
      }
    });
    ButtonLoesch.setText(CMainClass.messages.getString("ButtonDelete"));
    ButtonLoesch.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ButtonLoesch_actionPerformed(e);
      }
    });
    // One column of 5 cells holds New, Delete, a blank spacer label, up and down.
    gridLayout1.setColumns(1);
    gridLayout1.setHgap(4);
    gridLayout1.setRows(5);
    gridLayout1.setVgap(4);
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setTitle(CMainClass.messages.getString("TitleLanguage"));
    ButtonUp.setEnabled(false);
    ButtonUp.setText("^^");
    ButtonUp.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        ButtonUp_actionPerformed(e);
      }
    });
    ButtonDown.setEnabled(false);
    ButtonDown.setText("vv");
    ButtonDown.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e) {
        ButtonDown_actionPerformed(e);
      }
    });
    jLabel1.setText(" ");
    jPanel1.setMinimumSize(new Dimension(250, 120));
    jScrollPane1.setMinimumSize(new Dimension(250, 100));
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jScrollPane1,  new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), -253, -253));
    jPanel1.add(jPanel3,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 7, 0, 6), 15, 5));
    jPanel4.add(ButtonNeu, null);
    jPanel4.add(ButtonLoesch, null);
    jPanel4.add(jLabel1, null);
    jPanel4.add(ButtonUp, null);
    jPanel4.add(ButtonDown, null);
    jPanel3.add(jLabel2, BorderLayout.NORTH);
    jPanel3.add(jPanel4, BorderLayout.CENTER);
    this.getContentPane().add(jLabel3, BorderLayout.NORTH);
    this.getContentPane().add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(ButtonOK, null);
    jScrollPane1.getViewport().add(TableOutputs, null);
    this.setSize(500,300);
    // The parent must be showing on screen; the dialog opens 120 pixels right of it and 20 pixels
    // below.
    this.setLocation(parent.getLocationOnScreen().x+120, parent.getLocationOnScreen().y+20);
    model = new ItemsModel(this);
    TableOutputs.setModel(model);
    // Only the Lang column gets the combo editor; the Text column keeps the table's default
    // editor.
    TableOutputs.getColumnModel().getColumn(0).setCellEditor(new ComboEditor(this));
    TableOutputs.getColumnModel().getColumn(0).setPreferredWidth(25);
    TableOutputs.getColumnModel().getColumn(1).setPreferredWidth(250);
    TableOutputs.setRowHeight(20);
    TableOutputs.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent listSelectionEvent) {
        // With 4 rows and row 3 selected, up is enabled (3 > 0) and down is disabled (3 < 3 is
        // false); no selection or several selected rows disables both.
        if (TableOutputs.getSelectedRowCount()==1) {
          ButtonUp.setEnabled(TableOutputs.getSelectedRow()>0);
          ButtonDown.setEnabled(TableOutputs.getSelectedRow()<TableOutputs.getRowCount()-1);
        } else {
          ButtonUp.setEnabled(false);
          ButtonDown.setEnabled(false);
        }
      }
    });
  }

  void ButtonNeu_actionPerformed(ActionEvent e) {
    model.addEntry();
  }

  void ButtonLoesch_actionPerformed(ActionEvent e) {
    // getSelectedRows returns indices in ascending order, and each removal shifts the later rows
    // up by one, so k subtracts the number already removed. For selection {1, 3}, index 1 is
    // removed first, then index 3-1 = 2, which was originally row 3.
    int to_delete[] = TableOutputs.getSelectedRows();
    int k=0;
    for(int i =0; i < to_delete.length; i++) {
      items.remove(to_delete[i]-k);
      k=k+1;
    }
    model.reload();
  }

  void ButtonOK_actionPerformed(ActionEvent e) {
    // Stopping the active cell edit writes the value being typed into the model before the dialog
    // closes; otherwise that value would be dropped.
    if (TableOutputs.isEditing()) TableOutputs.getCellEditor().stopCellEditing();
    dispose();
  }

  void ButtonUp_actionPerformed(ActionEvent e) {
    // The up button is enabled only for a single selected row above 0, so row-1 exists. The items
    // are swapped and the moved item is selected again, which also makes the listener update both
    // buttons.
    int row = TableOutputs.getSelectedRow();
    Object t = items.get(row-1);
    items.set(row-1, items.get(row));
    items.set(row, t);
    model.reload();
    TableOutputs.setRowSelectionInterval(row-1, row-1);
  }

  /**
   * Mirrors the up move; the down button is enabled only when row+1 is a valid row.
   */
  void ButtonDown_actionPerformed(ActionEvent e) {
    int row = TableOutputs.getSelectedRow();
    Object t = items.get(row+1);
    items.set(row+1, items.get(row));
    items.set(row, t);
    model.reload();
    TableOutputs.setRowSelectionInterval(row+1, row+1);
  }
}
