/*
 * Swing dialog for managing the shared port list, shown as a table with a status icon, the port
 * name and the test result. Add, remove, test and test-all change the list or the tested flags,
 * and each calls model.update, which refreshes the table and immediately saves the list to
 * portlist.xml. Select records the chosen name as Portlist's selected port, saves, tells every
 * registered ActionListener with the port name as action command, and closes the dialog. The table
 * model reads Portlist's own vector, so table rows and vector indexes match, which Remove relies
 * on.
 */
package ralvabex;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;

public class PortSelectDialog extends JDialog
{
  JPanel PanelButtons = new JPanel();
  BorderLayout MainPaneLayout = new BorderLayout();
  JButton ButtonSelect = new JButton();
  JButton ButtonCancel = new JButton();
  JScrollPane ScrollPanePorts = new JScrollPane();
  JTable TablePorts = new JTable();
  JPanel jPanel1 = new JPanel();
  /**
   * The model is built during field initialization, before jbInit sets it on the table.
   */
  PortSelectTableModel model = new PortSelectTableModel(this);
  private JButton ButtonTest = new JButton();
  private JPanel jPanel2 = new JPanel();
  private JButton ButtonAdd = new JButton();
  private BorderLayout borderLayout1 = new BorderLayout();
  private GridLayout gridLayout1 = new GridLayout();
  private Border border1;
  private JLabel jLabel1 = new JLabel();
  private JButton ButtonTestAll = new JButton();
  private JButton ButtonRemove = new JButton();
  private JTextField TextFieldAdd = new JTextField();
  /**
   * ActionListeners told on Select; the port name arrives as the action command.
   */
  private Vector listeners = new Vector();

  public PortSelectDialog()
  {
    try
    {
      // If building the components fails, the error is only printed and the dialog may be shown
      // incomplete.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    border1 = BorderFactory.createEmptyBorder(5,5,5,5);
    ButtonSelect.setText("Select");
    ButtonSelect.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonSelect_actionPerformed(e);
      }
    });
    ButtonCancel.setText("Cancel");
    ButtonCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonCancel_actionPerformed(e);
      }
    });
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setTitle("Port w\u00e4hlen");
    ButtonTest.setText("Teste Port");
    ButtonTest.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonTest_actionPerformed(e);
      }
    });
    ButtonAdd.setText("Hinzuf\u00fcgen ...");
    ButtonAdd.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonAdd_actionPerformed(e);
      }
    });
    jPanel1.setLayout(borderLayout1);
    jPanel2.setLayout(gridLayout1);
    gridLayout1.setColumns(1);
    gridLayout1.setHgap(5);
    // Seven single-column rows hold six components; the empty jLabel1 spaces Remove away from the
    // test buttons.
    gridLayout1.setRows(7);
    gridLayout1.setVgap(5);
    jPanel2.setBorder(border1);
    jLabel1.setText("");
    ButtonTestAll.setText("Teste alle Ports");
    ButtonTestAll.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonTestAll_actionPerformed(e);
      }
    });
    ButtonRemove.setText("Entfernen");
    ButtonRemove.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ButtonRemove_actionPerformed(e);
      }
    });
    // Prefilled with "COM" so only the number has to be typed.
    TextFieldAdd.setText("COM");
    PanelButtons.add(ButtonCancel, null);
    this.getContentPane().add(PanelButtons, BorderLayout.SOUTH);
    PanelButtons.add(ButtonSelect, null);
    this.getContentPane().add(ScrollPanePorts, BorderLayout.CENTER);
    ScrollPanePorts.getViewport().add(TablePorts, null);
    this.getContentPane().add(jPanel1, BorderLayout.EAST);
    jPanel1.add(jPanel2, BorderLayout.NORTH);
    jPanel2.add(TextFieldAdd, null);
    jPanel2.add(ButtonAdd, null);
    jPanel2.add(ButtonRemove, null);
    jPanel2.add(jLabel1, null);
    jPanel2.add(ButtonTest, null);
    jPanel2.add(ButtonTestAll, null);
    // The model must be set before the column settings below, because the table's columns are
    // created from the model's three columns.
    TablePorts.setModel(model);
    TablePorts.setRowHeight(32);
    // Column 0 is fixed at 32 pixels, matching the 32-pixel row height, to fit the status icon.
    TablePorts.getColumnModel().getColumn(0).setPreferredWidth(32);
    TablePorts.getColumnModel().getColumn(0).setMaxWidth(32);
    TablePorts.getColumnModel().getColumn(0).setMinWidth(32);
    TablePorts.getColumnModel().getColumn(1).setPreferredWidth(50);
    TablePorts.getColumnModel().getColumn(2).setPreferredWidth(50);
    // Single selection, because Select, Test and Remove act on getSelectedRow only.
    TablePorts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  void ButtonCancel_actionPerformed(ActionEvent e)
  {
    dispose();
  }

  /**
   * Without a selected row nothing happens and the dialog stays open.
   */
  void ButtonSelect_actionPerformed(ActionEvent e)
  {
    int sel = TablePorts.getSelectedRow();
    if (sel>=0)
    {
      Port p = model.getPortAt(sel);
      System.out.println("Port selected" + p.toString());
      Portlist.getInstance().setSelectedPort(p.getName());
      // The list is saved with the new selection before the listeners run, so they see the stored
      // choice.
      Portlist.getInstance().save();
      for (int i=0;i<listeners.size();i++)
      {
        ActionListener l = (ActionListener)listeners.get(i);
        l.actionPerformed(new ActionEvent(this,0,
                                          p.getName()));

      }

      dispose();
    }
  }

  void ButtonAdd_actionPerformed(ActionEvent e)
  {
    // Any text is accepted, including a name already listed; the port is tested before being
    // appended so the table shows its status at once.
    Port p = new Port(TextFieldAdd.getText());
    p.testPort();
    Portlist.getInstance().getPortlist().add(p);
    model.update();
  }

  void ButtonTest_actionPerformed(ActionEvent e)
  {
    int sel = TablePorts.getSelectedRow();
    if (sel>=0)
    {
      Port p = model.getPortAt(sel);
      p.testPort();
      model.update();
    }
  }

  /**
   * Each port is opened and closed briefly; the table is refreshed and saved once after the loop.
   */
  void ButtonTestAll_actionPerformed(ActionEvent e)
  {
    for (int i=0;i<model.getRowCount();i++)
    {
      Port p = model.getPortAt(i);
      p.testPort();
    }
    model.update();
  }

  void ButtonRemove_actionPerformed(ActionEvent e)
  {
    int sel = TablePorts.getSelectedRow();
    if (sel>=0)
    {
      // The selected row index is used directly on Portlist's vector, which is valid because the
      // model reads that same vector.
      Portlist.getInstance().getPortlist().remove(sel);
      model.update();
    }
  }

  public void addActionListener(ActionListener l)
  {
    listeners.add(l);
  }


  /**
   * Adapts Portlist's vector to three read-only columns for JTable.
   */
  public static class PortSelectTableModel extends AbstractTableModel
  {
    Vector portlist;
    private final PortSelectDialog dialog;
    public PortSelectTableModel(PortSelectDialog dialog)
    {
      this.dialog = dialog;
      portlist = Portlist.getInstance().getPortlist();
    }

    public int getRowCount()
    {
      return portlist.size();
    }

    public int getColumnCount()
    {
      return 3;
    }

    public String getColumnName(int columnIndex)
    {
      switch(columnIndex)
      {
        case 0:return ".";
        case 1:return "Name";
        case 2:return "Test";
      }
      return "???!";
    }

    /**
     * Declaring Icon for column 0 makes JTable draw the ImageIcon as a picture rather than as
     * text.
     */
    public Class getColumnClass(int columnIndex)
    {
      switch(columnIndex)
      {
        case 0:
          return Icon.class;
        default:
         return Object.class;
      }
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
      Port p = (Port)portlist.get(rowIndex);
      switch(columnIndex)
      {
        case 0:
          // A port that failed its test always shows the error icon, even when it is the selected
          // port; the selected icon needs both a passed test and a name equal to the selected one,
          // ignoring case.
          if (p.isTested())
          {
            if (Portlist.getInstance().getSelectedPort().equalsIgnoreCase(p.getName()))
            {
              // The GIF is loaded as a resource next to this class, and a new ImageIcon is built
              // on every call.
              return new ImageIcon(PortSelectDialog.class.getResource("sel_port.gif"));
            }
            else
            {
              return new ImageIcon(PortSelectDialog.class.getResource("ok_port.gif"));
            }

          }
          else
          {
            return  new ImageIcon(PortSelectDialog.class.getResource("err_port.gif"));
          }
        case 1:return p.getName();
        case 2:
        {
          if (p.isTested())
          {
            return "Erfolgreich";
          }
          else
          {
                      return "Fehler";
          }
        }

      }
      // Columns outside 0 to 2 show an empty cell.
      return "";
    }

    public Port getPortAt(int index)
    {
      return (Port)portlist.get(index);
    }

    /**
     * Fetches the vector again, repaints all rows and saves, so every edit in the dialog is
     * written to portlist.xml immediately.
     */
    public void update()
    {
      portlist = Portlist.getInstance().getPortlist();
      fireTableDataChanged();
      Portlist.getInstance().save();
    }

  }
}
