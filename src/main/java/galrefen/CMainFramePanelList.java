/*
 * Shows the tabs of the main window's JTabbedPane as table rows and edits each tab's name, width,
 * height and icon path in place. The nested table model keeps no data of its own and reads and
 * writes straight through to the shared tab pane, so after each new, delete or move the table is
 * refreshed with reload(). Each tab must be a JScrollPane whose viewport's first child is a
 * CUiObjectPanel, because the model and the move handlers cast on that basis. Selecting exactly
 * one row also selects the matching tab and enables whichever move buttons are valid for that
 * position.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Verwaltungsdialog fuer die Register (Tabs) des Hauptfensters.
 * Register koennen angelegt, geloescht, verschoben und
 * in Name, Groesse und Icon bearbeitet werden.
 *
 */
public class CMainFramePanelList extends JDialog
  {


  private JScrollPane ScrollPaneList = new JScrollPane();
  private JPanel jPanel1 = new JPanel();
  private JButton ButtonClose = new JButton();
  private JPanel jPanel2 = new JPanel();
  private JButton ButtonNeu = new JButton();
  private JButton ButtonDel = new JButton();
  private JTable TablePanels = new JTable();
  private GridLayout gridLayout1 = new GridLayout();
  private JFrame parent;
  private JTabbedPane panelpane;
  /**
   * Created in jbInit; every structural change to panelpane is followed by its reload() so the row
   * count and cells are read again.
   */
  private CMainFramePanelListModel model;
  JButton ButtonUp = new JButton();
  JButton ButtonDown = new JButton();
  JLabel jLabel1 = new JLabel();

  /**
   * Row numbers are tab indices of the owning dialog's panelpane, and every getter and setter
   * looks up that tab's panel again.
   */
  public static class CMainFramePanelListModel extends AbstractTableModel
    {

    private final CMainFramePanelList panelList;

    /**
     * @param panelList internal access
     */
    public CMainFramePanelListModel(CMainFramePanelList panelList)
      {
      this.panelList = panelList;
      }

    /**
     * 
     * Getter Name: getRowCount Method type: int
     *
     * @return int
     */
    @Override
    public int getRowCount()
      {
      // Counts the tab pane's children; with one scroll pane per tab this is the number of tabs.
      return panelList.panelpane.getComponentCount();
      }

    /**
     * 
     * Getter Name: getColumnCount Method type: int
     *
     * @return int
     */
    @Override
    public int getColumnCount()
      {
      return 5;
      }

    /**
     * 
     * Getter Name: getColumnName Method type: String
     *
     * @return String
     *
     * @param col column Number
     */
    @Override
    public String getColumnName(int col)
      {
      switch (col)
        {
        case 0:
          return CMainClass.messages.getString("TableName");
        case 1:
          return CMainClass.messages.getString("TableWidth");
        case 2:
          return CMainClass.messages.getString("TableHeight");
        case 3:
          return CMainClass.messages.getString("TableIcon");
        default:
          return "";
        }

      }

    /**
     * 
     * Getter Name: getValueAt Method type: Object
     *
     * @return Object
     *
     * @param row rowNumber
     * @param col column Number
     */
    @Override
    public Object getValueAt(int row, int col)
      {
      // Unwraps the tab at this index, first the scroll pane and then the panel in its viewport; a
      // tab built any other way fails with ClassCastException.
      JScrollPane p = (JScrollPane) panelList.panelpane.getComponentAt(row);
      CUiObjectPanel e = (CUiObjectPanel) p.getViewport().getComponent(0);
      
      switch (col)
        {
        case 0:
          return e.getI18nName();
        case 1:
          // Sizes are returned as strings, so the default text editor is used and setValueAt gets
          // a String back.
          return  ""+e.getPreferredSize().width;
        case 2:
          return  ""+e.getPreferredSize().height;
        case 3:
            return e.getIconImagePath();
        default:
          return "";
        }
      }

    /**
     * 
     * Getter Name: isCellEditable Method type: boolean
     *
     * @return boolean
     *
     * @param row rowNumber
     * @param col columnNumber
     */
    @Override
    public boolean isCellEditable(int row, int col)
      {
      // The name column gets a Ci18nStringTableCellEditor in jbInit, which is why setValueAt can
      // cast column 0 values to Ci18nString.
      return true;
      }

    /**
     * 
     * Method name: setValueAt
     *
     * @param value Value
     * @param row rowNumber
     * @param col columnNumber
     */
    @Override
    public void setValueAt(Object value, int row, int col)
      {
      JScrollPane p = (JScrollPane) panelList.panelpane.getComponentAt(row);
      CUiObjectPanel e = (CUiObjectPanel) p.getViewport().getComponent(0);

      int w;
      int h;
      try
        {
        switch (col)
          {
          case 0:
            e.setI18nName((Ci18nString) value);
            // The tab title is taken from the name stored on the panel.
            panelList.panelpane.setTitleAt(row, e.getI18nName().toString());
            break;
          case 1:
            // Integer.decode accepts decimal, hex and octal forms, so "800" and "0x320" both give
            // 800; the height is kept from the current preferred size.
            w = Integer.decode((String) value);
            h = e.getPreferredSize().height;
            // Preferred and actual size are both set, so the panel changes at once and not only at
            // the next layout pass.
            e.setPreferredSize(new Dimension(w, h));
            e.setSize(new Dimension(w, h));
            break;
          case 2:
            w = e.getPreferredSize().width;
            h = Integer.decode((String) value);
            e.setPreferredSize(new Dimension(w, h));
            e.setSize(new Dimension(w, h));
            break;
          case 3:
            e.setIconImagePath(((String) value));
            // The path is stored on the panel and also loaded as an ImageIcon, so the tab shows it
            // immediately.
            panelList.panelpane.setIconAt(row,new ImageIcon(((String) value)));
            break;
          }
        }
      catch (NumberFormatException ex)
        {
        // A non-numeric size only shows an error dialog, and the panel keeps its previous size.
        JOptionPane.showMessageDialog(panelList, ex.getMessage(), CMainClass.messages.getString("MsgError"), JOptionPane.ERROR_MESSAGE);
        }

      }

    public void reload()
      {
      fireTableDataChanged();
      }
    }

  /**
   * main Konstruktor
   * 
   * @param parent Main UI Object
   * @param panelpane Tab Pane aus Main
   * @throws java.awt.HeadlessException
   */
  public CMainFramePanelList(JFrame parent, JTabbedPane panelpane) throws HeadlessException
    {
    super(parent);
    this.parent = parent;
    this.panelpane = panelpane;
    // Exceptions from the layout setup are only printed, so the dialog is still created even if it
    // is partly built.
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
   * Initialize all Elements
   * @throws java.lang.Exception Error
   */
  private void jbInit() throws Exception
    {
    ButtonClose.setText(CMainClass.messages.getString("ButtonClose"));
    ButtonClose.addActionListener(new ActionListener()
      {

      public void actionPerformed(ActionEvent e)
        {
        ButtonClose_actionPerformed(e);
        }
      });

    ButtonNeu.setText(CMainClass.messages.getString("ButtonNew"));
    ButtonNeu.addActionListener(new ActionListener()
      {

      public void actionPerformed(ActionEvent e)
        {
        ButtonNeu_actionPerformed(e);
        }
      });
    ButtonDel.setText(CMainClass.messages.getString("ButtonDelete"));
    ButtonDel.addActionListener(new ActionListener()
      {

      public void actionPerformed(ActionEvent e)
        {
        ButtonDel_actionPerformed(e);
        }
      });
    // The grid's ten one-column rows hold the side buttons; the empty jLabel1 takes one cell as a
    // gap between New/Delete and the move buttons.
    jPanel2.setLayout(gridLayout1);
    gridLayout1.setColumns(1);
    gridLayout1.setHgap(2);
    gridLayout1.setRows(10);
    gridLayout1.setVgap(2);
    this.setTitle(CMainClass.messages.getString("TitlePanellist"));
    // The move buttons stay disabled until the selection listener sees exactly one selected row.
    ButtonUp.setEnabled(false);
    ButtonUp.setText("^^");
    ButtonUp.addActionListener(new ActionListener()
      {

      public void actionPerformed(ActionEvent e)
        {
        ButtonUp_actionPerformed(e);
        }
      });
    ButtonDown.setEnabled(false);
    ButtonDown.setText("vv");
    ButtonDown.addActionListener(new ActionListener()
      {

      public void actionPerformed(ActionEvent e)
        {
        ButtonDown_actionPerformed(e);
        }
      });
    jLabel1.setText("");
    getContentPane().add(ScrollPaneList, BorderLayout.CENTER);
    ScrollPaneList.getViewport().add(TablePanels, null);
    getContentPane().add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(ButtonClose, null);
    getContentPane().add(jPanel2, BorderLayout.WEST);
    jPanel2.add(ButtonNeu, null);
    jPanel2.add(ButtonDel, null);
    jPanel2.add(jLabel1, null);
    jPanel2.add(ButtonUp, null);
    jPanel2.add(ButtonDown, null);
    this.setSize(new Dimension(904, 300));
    this.setLocation(parent.getX() + 100, parent.getY() + 100);
    model = new CMainFramePanelListModel(this);
    TablePanels.setModel(model);
    // Column 0 holds Ci18nString values and needs this editor; the other columns use the table's
    // default editor.
    TablePanels.getColumnModel().getColumn(0).setCellEditor(new Ci18nStringTableCellEditor(this));
    TablePanels.getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {

      public void valueChanged(ListSelectionEvent listSelectionEvent)
        {
        // With one selected row, at row 0 of 3 Up is off and Down is on, and at row 2 of 3 it is
        // the other way round; no selection or several rows disable both.
        if (TablePanels.getSelectedRowCount() == 1)
          {
          panelpane.setSelectedIndex(TablePanels.getSelectedRow());
          ButtonUp.setEnabled(TablePanels.getSelectedRow() > 0);
          ButtonDown.setEnabled(TablePanels.getSelectedRow()<TablePanels.getRowCount()-1);
          }
        else
          {
          ButtonUp.setEnabled(false);
          ButtonDown.setEnabled(false);
          }
        }
      });
    }

  /**
   * Dialog schliesen
   * 
   * @param e event
   */
  void ButtonClose_actionPerformed(ActionEvent e)
    {
    // Commits an edit still in progress, so the last typed value reaches setValueAt before the
    // dialog is disposed.
    if (TablePanels.isEditing()) TablePanels.getCellEditor().stopCellEditing();
    dispose();
    }

  /**
   * Neue panel erstellen
   * 
   * @param e event
   */
  void ButtonNeu_actionPerformed(ActionEvent e)
    {
    // Neues Panel Editiervorgang starten
    CUiObjectPanel PanelEditTmp = new CUiObjectPanel();
    JScrollPane ScrollPaneTmp = new JScrollPane();
    // The new tab has the structure the model expects: a scroll pane titled "Neu" whose viewport
    // holds a new CUiObjectPanel.
    panelpane.add(ScrollPaneTmp, "Neu");
    ScrollPaneTmp.getViewport().add(PanelEditTmp, null);
    // The panel starts at 1000 by 1000 with no layout manager and in edit mode, so objects can be
    // placed at absolute positions.
    PanelEditTmp.setPreferredSize(new Dimension(1000, 1000));
    PanelEditTmp.setLayout(null);
    PanelEditTmp.setEditMode(true);
    model.reload();
    }

  /**
   * Panel(s) loeschen
   *
   * @param e event
   */
  void ButtonDel_actionPerformed(ActionEvent e)
    {
    // JTable returns selected rows in ascending order, and each removal shifts later tabs down by
    // one, so k subtracts the count already removed: rows {1,3} remove index 1 and then index 2.
    int[] to_delete = TablePanels.getSelectedRows();
    int k = 0;
    for (int i = 0; i < to_delete.length; i++)
      {
      panelpane.remove(to_delete[i] - k);
      k++;
      }

    model.reload();
    }

    void ButtonUp_actionPerformed(ActionEvent e) {
      // The selection listener enables this button only when exactly one row above 0 is selected,
      // so row-1 is a valid index.
      int row = TablePanels.getSelectedRow();
      JScrollPane t = (JScrollPane)panelpane.getComponentAt(row);
      Icon i = panelpane.getIconAt(row);
      String title = panelpane.getTitleAt(row);
      String tip = panelpane.getToolTipTextAt(row);
      // Component, icon, title and tooltip are read before removal and reinserted one position
      // earlier, so the tab keeps all of them.
      panelpane.removeTabAt(row);
      panelpane.insertTab(title,i,t,tip,row-1);
      panelpane.revalidate();
      model.reload();
      // The full data change from reload() clears the table selection, so the moved row is
      // selected again; this runs the listener, which selects the tab and updates the buttons.
      TablePanels.setRowSelectionInterval(row-1,row-1);
      this.repaint();
    }

  void ButtonDown_actionPerformed(ActionEvent e) {
      // The listener enables Down only when the selected row is not the last one, so row+1 stays
      // in range.
      int row = TablePanels.getSelectedRow();
      JScrollPane t = (JScrollPane)panelpane.getComponentAt(row);
      Icon i = panelpane.getIconAt(row);
      String title = panelpane.getTitleAt(row);
      String tip = panelpane.getToolTipTextAt(row);
      panelpane.removeTabAt(row);
      panelpane.insertTab(title,i,t,tip,row+1);
      panelpane.revalidate();
      model.reload();
      TablePanels.setRowSelectionInterval(row+1,row+1);
      this.repaint();

    }
  }
