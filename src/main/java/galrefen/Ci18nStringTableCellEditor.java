/*
 * Edits a Ci18nString table cell with a text field for its default string and a button that opens
 * CUiObjectLanguageDialog on the same object. The table hands over the value in
 * getTableCellEditorComponent. getCellEditorValue writes the field text back into that object and
 * returns it.
 */
package galrefen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class Ci18nStringTableCellEditor extends AbstractCellEditor implements TableCellEditor{
    JPanel basePanel=new JPanel();
    JTextField textField=new JTextField();
    JButton buttonSelector=new JButton();
    JDialog parent;
    Ci18nString i18nString;

    public Ci18nStringTableCellEditor(JDialog parent){
        // parent is passed on to each language dialog; the button icon is loaded from i18n.gif
        // beside CMainClass.
        this.parent=parent;
        basePanel.setLayout(new BorderLayout());
        basePanel.add(textField,BorderLayout.CENTER);
        basePanel.add(buttonSelector,BorderLayout.EAST);
        textField.setBorder(BorderFactory.createLineBorder(Color.black));
        buttonSelector.setIcon(new ImageIcon(CMainClass.class.getResource("i18n.gif")));

        buttonSelector.setPreferredSize(new Dimension(25,25));
        buttonSelector.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                openDialog();
              }
            });

    }

    public void openDialog(){
        // Uses the i18nString last set by getTableCellEditorComponent, so the button acts on the
        // cell currently being edited.
        CUiObjectLanguageDialog dlg=new CUiObjectLanguageDialog(parent,i18nString);
        dlg.show();
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column){
        // value must be a non-null Ci18nString; any other type fails the cast.
        i18nString=(Ci18nString)value;
        textField.setText(i18nString.getDefaultString());
        basePanel.revalidate();
        return(basePanel);
    }

public Object getCellEditorValue() {
    // Changes the edited object in place, so the table model keeps the same instance.
    i18nString.setDefaultString(textField.getText());
    return(i18nString);
  }

  public boolean isCellEditable(EventObject evt) {
    // A mouse starts editing only on a double click (click count 2 or more); keys and other events
    // start it at once.
    if (evt instanceof MouseEvent) {
      return ((MouseEvent)evt).getClickCount() >= 2;
    }
    return true;
  }


}
