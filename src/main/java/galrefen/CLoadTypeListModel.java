/*
 * Table model that shows each entry of the static CParameterType.TypeList as a row with a load
 * checkbox, the id and the description. Checkbox edits are written straight into the types' toLoad
 * flag, which CMainFrame.loadParameters checks later.
 */
package galrefen;

import javax.swing.table.AbstractTableModel;

/**
 * Tabelle ueber CParameterType.TypeList: laden ja/nein, Id, Beschreibung.
 */
public class CLoadTypeListModel extends AbstractTableModel {

  public int getRowCount() {
    return CParameterType.TypeList.size();
  }

  public int getColumnCount() {
    return 3;
  }

  public String getColumnName(int col) {
    switch (col) {
      case 0: return "";
      case 1: return CMainClass.messages.getString("TableId");
      default: return CMainClass.messages.getString("TableType");
    }
  }

  public Class getColumnClass(int col) {
    // Boolean makes the table draw and edit column 0 as a checkbox.
    return col == 0 ? Boolean.class : String.class;
  }

  public Object getValueAt(int row, int col) {
    CParameterType t = (CParameterType)CParameterType.TypeList.get(row);
    switch (col) {
      case 0: return Boolean.valueOf(t.isToLoad());
      case 1: return "" + t.getId();
      default: return t.getDescr();
    }
  }

  public boolean isCellEditable(int row, int col) {
    return col == 0;
  }

  public void setValueAt(Object value, int row, int col) {
    ((CParameterType)CParameterType.TypeList.get(row)).setToLoad(((Boolean)value).booleanValue());
  }

  public void selectAll() {
    for (int i = 0; i < CParameterType.TypeList.size(); i++) {
      ((CParameterType)CParameterType.TypeList.get(i)).setToLoad(true);
    }
    // Refreshes every row at once, because the flags were changed directly on the list.
    fireTableDataChanged();
  }
}
