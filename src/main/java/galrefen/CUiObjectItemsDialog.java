/*
 * Modal dialog that edits a list of ITEM elements in place. The table model reads and writes the
 * Name and Value attributes directly on the elements of the given Vector, and the side buttons
 * add, delete and reorder them. The list is never copied, so each edit reaches the caller's list
 * at once. Close only commits a pending cell edit.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

/**
 * Bearbeitet eine Werteliste (ITEM Elemente mit Name und Value) direkt im uebergebenen Vector.
 */
public class CUiObjectItemsDialog extends JDialog {

  /**
   * The caller's list, changed directly; every element must be an IXMLElement.
   */
  Vector items;
  JTable TableItems = new JTable();
  ItemsModel model = new ItemsModel();

  class ItemsModel extends AbstractTableModel {
    public int getRowCount() {
      return items.size();
    }

    public int getColumnCount() {
      return 2;
    }

    public String getColumnName(int col) {
      return col == 0 ? CMainClass.messages.getString("TableName") : CMainClass.messages.getString("TableValue");
    }

    public Object getValueAt(int row, int col) {
      IXMLElement item = (IXMLElement)items.get(row);
      // A missing attribute shows as an empty name or as value 0.
      return col == 0 ? item.getAttribute("Name", "") : item.getAttribute("Value", "0");
    }

    public boolean isCellEditable(int row, int col) {
      return true;
    }

    public void setValueAt(Object value, int row, int col) {
      IXMLElement item = (IXMLElement)items.get(row);
      if (col == 0) item.setAttribute("Name", (String)value);
      else {
        // The value is stored as a re-rendered integer, so " 07" becomes "7". Text that is not a
        // number brings up a message and leaves the old value.
        try {
          item.setAttribute("Value", "" + Integer.parseInt(((String)value).trim()));
        }
        catch (NumberFormatException ex) {
          JOptionPane.showMessageDialog(CUiObjectItemsDialog.this, ex.getMessage(), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }

  public CUiObjectItemsDialog(JDialog parent, Vector items) {
    super(parent, true);
    this.items = items;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private JButton button(String text, ActionListener l) {
    JButton b = new JButton(text);
    b.addActionListener(l);
    return b;
  }

  private void jbInit() throws Exception {
    setTitle(CMainClass.messages.getString("MsgValuelist"));
    TableItems.setModel(model);
    JPanel PanelEdit = new JPanel(new GridLayout(5, 1, 3, 3));
    PanelEdit.add(button(CMainClass.messages.getString("ButtonNew"), new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        IXMLElement item = new XMLElement("ITEM");
        item.setAttribute("Name", "");
        // A new item takes the current count as its value, so the fourth item gets 3. After
        // deletions this value can repeat an existing one.
        item.setAttribute("Value", "" + items.size());
        items.add(item);
        model.fireTableDataChanged();
      }
    }));
    PanelEdit.add(button(CMainClass.messages.getString("ButtonDelete"), new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int[] to_delete = TableItems.getSelectedRows();
        // Removes from the highest selected index down; JTable returns the selected rows in
        // ascending order, so earlier removals do not shift rows that are still to go.
        for (int i = to_delete.length - 1; i >= 0; i--) items.remove(to_delete[i]);
        model.fireTableDataChanged();
      }
    }));
    PanelEdit.add(button("^^", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        move(-1);
      }
    }));
    PanelEdit.add(button("vv", new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        move(1);
      }
    }));
    JPanel PanelWest = new JPanel(new BorderLayout());
    PanelWest.add(PanelEdit, BorderLayout.NORTH);
    JPanel PanelButtons = new JPanel();
    PanelButtons.add(button(CMainClass.messages.getString("ButtonClose"), new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Commits a cell that is still being edited; otherwise its text would be lost on close.
        if (TableItems.isEditing()) TableItems.getCellEditor().stopCellEditing();
        dispose();
      }
    }));
    getContentPane().add(new JScrollPane(TableItems), BorderLayout.CENTER);
    getContentPane().add(PanelWest, BorderLayout.WEST);
    getContentPane().add(PanelButtons, BorderLayout.SOUTH);
  }

  /**
   * dir -1 moves up and 1 moves down; with no selection or at either end nothing changes. Example:
   * row 2 with dir -1 swaps with row 1 and row 1 becomes selected, so repeated presses keep moving
   * the same item.
   */
  void move(int dir) {
    int row = TableItems.getSelectedRow();
    if (row < 0 || row + dir < 0 || row + dir >= items.size()) return;
    Object t = items.get(row + dir);
    items.set(row + dir, items.get(row));
    items.set(row, t);
    model.fireTableDataChanged();
    TableItems.setRowSelectionInterval(row + dir, row + dir);
  }
}
