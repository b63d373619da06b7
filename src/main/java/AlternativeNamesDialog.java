/*
 * Modal dialog for editing the alternative name of each column of a DataTable. The constructor
 * copies every column label and alternative name into two parallel arrays, and a two-column JTable
 * edits only that copy. Accept writes every entry of the copy back through setAlternativeName.
 * Cancel and closing the window dispose of the dialog and drop the edits. setVisible centers the
 * dialog over its parent each time it is shown.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public final class AlternativeNamesDialog extends JDialog {
  private DataTable dataset;
  private int attributeCount;
  private String[] attributeNames;
  /**
   * Working copy edited by the table; the DataTable sees these values only when Accept is pressed.
   */
  private String[] alternativeNames;

  private Panel buttonPanel;
  private Button acceptButton = new Button();
  private Button cancelButton = new Button();

  public AlternativeNamesDialog(JDialog parent,DataTable t,String dialogTitle) {
    super(parent,true);
    dataset = t;
    // The row count is fixed here, and Accept writes back exactly this many names in column order.
    attributeCount = t.getColumnCount();
    attributeNames = new String[attributeCount];
    alternativeNames = new String[attributeCount];
    for (int i=0;i<attributeCount;i++) {
      attributeNames[i] = t.getColumnLabel(i);
      alternativeNames[i] = t.getAlternativeName(i);
    }
    setTitle(dialogTitle);
    // Height grows in steps with the column count: 3 columns give 174 pixels, 7 give 203 and 12
    // give 232. Width stays 280, and longer lists scroll.
    if (attributeCount < 4) {
      setSize(280,174);
    }
    else if (attributeCount < 10){
      setSize(280,203);
    }
    else {
      setSize(280,232);
    }
    AbstractTableModel atm = new AbstractTableModel() {
      final String[] columnNames = {"Attribute","Alternative name"};

      public int getColumnCount() {
        return 2;
      }
      public int getRowCount() {
        return attributeCount;
      }
      public String getColumnName(int col) {
        return columnNames[col];
      }
      public Object getValueAt(int row,int col) {
        if (col==0) {
          return attributeNames[row];
        }
        return alternativeNames[row];
      }
      // Only the second column is editable, so attribute labels stay read-only and setValueAt is
      // reached only for column 1.
      public boolean isCellEditable(int row,int col) { return (col == 1);}
      public void setValueAt(Object value,int row,int col) {
        // The cast relies on the table's default editor returning the typed text as a String.
        alternativeNames[row] = (String)value;
      }
    };
    JTable table = new JTable(atm);
    table.setPreferredScrollableViewportSize(new Dimension(2,attributeCount));
    JScrollPane scroll = new JScrollPane(table);
    getContentPane().add(scroll,BorderLayout.CENTER);
    // A 3-by-5 grid filled in row order by the fifteen components below. The top row is blank, the
    // middle row is blank, Accept, blank, Cancel, blank, and the bottom row is blank, which spaces
    // the two buttons apart in the middle.
    buttonPanel = new Panel(new GridLayout(3,5));
    acceptButton.setLabel("Accept");
    acceptButton.setFont(new Font("Dialog",Font.BOLD,12));
    cancelButton.setFont(new Font("Dialog",Font.BOLD,12));
    cancelButton.setLabel("Cancel");
    Label emptyLabel1 = new Label(" ");
    Label emptyLabel2 = new Label(" ");
    Label emptyLabel3 = new Label(" ");
    Label emptyLabel4 = new Label(" ");
    Label emptyLabel5 = new Label(" ");
    Label emptyLabel6 = new Label(" ");
    Label emptyLabel7 = new Label(" ");
    Label emptyLabel8 = new Label(" ");
    Label emptyLabel9 = new Label(" ");
    Label emptyLabel10 = new Label(" ");
    Label emptyLabel11 = new Label(" ");
    Label emptyLabel12 = new Label(" ");
    Label emptyLabel13 = new Label(" ");
    buttonPanel.add(emptyLabel5);
    buttonPanel.add(emptyLabel6);
    buttonPanel.add(emptyLabel7);
    buttonPanel.add(emptyLabel8);
    buttonPanel.add(emptyLabel9);
    buttonPanel.add(emptyLabel1);
    buttonPanel.add(acceptButton);
    buttonPanel.add(emptyLabel2);
    buttonPanel.add(cancelButton);
    buttonPanel.add(emptyLabel3);
    buttonPanel.add(emptyLabel4);
    buttonPanel.add(emptyLabel10);
    buttonPanel.add(emptyLabel11);
    buttonPanel.add(emptyLabel12);
    buttonPanel.add(emptyLabel13);
    getContentPane().add(buttonPanel,BorderLayout.SOUTH);

    // Closing from the title bar acts like Cancel: nothing is written back.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
      setVisible(false);
      dispose();
      }

    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         setVisible(false);
          dispose();
        }

    });
    acceptButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
         // Every name is written back, changed or not.
         for (int i=0;i<attributeCount;i++) {
           dataset.setAlternativeName(i,alternativeNames[i]);
         }
      setVisible(false);
       dispose(); }
    });
  }
  public final void setVisible(boolean show) {
    if (show) {

      // Centers on the parent: a parent at x=100 that is 600 wide and this 280-wide dialog give x
      // = 100 + (600-280)/2 = 260.
      Rectangle bounds = getParent().getBounds();
      Rectangle size   = getBounds();
      setLocation(bounds.x+(bounds.width-size.width)/2,
      bounds.y+(bounds.height-size.height)/2);
    }
    super.setVisible(show);
  }

}
