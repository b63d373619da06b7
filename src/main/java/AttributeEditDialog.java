/*
 * Shows a modal dialog for editing the weights of the columns that belong to one series of a
 * DataTable. The constructor copies each matching column's label and weight into the parallel
 * arrays names, values and attributeIndices, which the anonymous table model reads and edits in
 * place. Edits are checked against bounds read from the table for that series. Only Accept writes
 * values back to the table, and only when either every value is filled or none is; Cancel and
 * closing the window discard the edits.
 */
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
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public final class AttributeEditDialog extends JDialog {
   private DataTable data;
   private int attributeCount;
   private String[] names;
   private String[] values;
   private int group;
   private double maxValue;
   private double minValue;
   private Panel buttonPanel;

   private Button acceptButton=new Button();
   private Button cancelButton=new Button();

   private int[] attributeIndices;
   private JDialog self;
   private String title;

   public AttributeEditDialog(JDialog father, DataTable data, int group, String title) {
      super(father,true);
		
      this.data=data;
      this.title=title;

      // Kept so the Accept listener can use the dialog as the message parent, since inside an
      // anonymous listener this refers to the listener.
      self=this;

      // The three arrays are sized by this count, and the loop below fills them in column order,
      // one slot per matching column.
      attributeCount=data.countColumnsForSeries(group); // Get the number of attributes of the series.
      names=new String[attributeCount];
      values=new String[attributeCount];
      attributeIndices=new int[attributeCount];

      maxValue=data.getSeriesOffset(group);
      minValue=data.getSeriesScale(group);

      // A NaN bound means that side has no limit, so the range checks in setValueAt never reject
      // on it.
      if (Double.isNaN(maxValue)) maxValue=Double.POSITIVE_INFINITY;
      if (Double.isNaN(minValue)) minValue=Double.NEGATIVE_INFINITY;

      this.group=group;
      String seriesName=data.getSeriesName(group);
      int columnCount=data.getColumnCount();

      // Storing the values of the objects.
      for(int k=0, i=0; i<columnCount; i++) {
         // k advances only on a match, so row k of the table edits column attributeIndices[k] of
         // the data.
         String key=data.getColumnSeriesName(i);
         if (key.equals(seriesName)) {
            names[k]=data.getColumnLabel(i);
            Double d=new Double(data.getColumnWeight(i));
            // Whole weights are stored without decimals, so 3.0 becomes "3" while 2.5 stays "2.5".
            // A NaN weight fails the comparison and becomes "NaN", which getValueAt shows as an
            // empty cell.
            if (d.intValue()==d.doubleValue()) values[k]=""+(d.intValue());
            else values[k]=""+d.doubleValue();
            attributeIndices[k]=i;
            k++;
         }
      }

      setTitle(title);
      //Size must be dependent on the number of attributes.
      if (attributeCount<4) setSize(280,174);
      else setSize(280,203);
     
		// The model has no storage of its own: it serves names in column 0 and the editable values
		// in column 1 straight from the dialog's arrays.
		AbstractTableModel model=new AbstractTableModel() {
			final String columnNames[];
         
			{ columnNames=new String[] {"Attribute","Value"}; }

         public final int getColumnCount() {
            return(2);
         }

         public final int getRowCount() {
            return(attributeCount);
         }

         public final String getColumnName(int columnIndex) {
            return(columnNames[columnIndex]);
         }

         public final Object getValueAt(int rowIndex,int columnIndex) {
            if (columnIndex==0) return(names[rowIndex]);
            else {
               if(values[rowIndex].equals("NaN")) return(""); // NaN values appear as empty cells.
               else return(values[rowIndex]);
            }
         }

         public final boolean isCellEditable(int rowIndex,int columnIndex) {
            return(columnIndex==1);
         }

         public final void setValueAt(Object value,int rowIndex,int columnIndex) {
            String s=(String)value;
            if (s.length()==0) {
					// An empty cell is stored as NaN.
               values[rowIndex]="NaN";
               return;
            }
            // A rejected entry leaves the old value untouched. With bounds 0 and 10, typing 12
            // shows the warning and keeps the previous number, and "abc" falls into the
            // NumberFormatException branch.
            try {
               Double d=new Double((String)value);
               if ((d>maxValue)||(d<minValue)) JOptionPane.showMessageDialog(AttributeEditDialog.this,"The attributes of "+data.getSeriesName(group)+" group accepts only numbers between the values "+minValue+" and "+maxValue,title,JOptionPane.WARNING_MESSAGE);
               else {
                  if (d.intValue()==d.doubleValue()) values[rowIndex]=""+d.intValue();
                  else values[rowIndex]=""+d.doubleValue();
                  fireTableCellUpdated(rowIndex,columnIndex);
               }
            }
            catch(NumberFormatException NFexc) {
               JOptionPane.showMessageDialog(AttributeEditDialog.this,"The \""+getColumnName(columnIndex)+"\" column accepts only numerical values.",title,JOptionPane.WARNING_MESSAGE);
            }
         }
      };

      JTable table;
      (table=new JTable(model)).setPreferredScrollableViewportSize(new Dimension(2,attributeCount));
      JScrollPane scrollPane=new JScrollPane(table);
      getContentPane().add(scrollPane,"Center");

      // The 15 cells are filled row by row, so the blank labels leave Accept in the second cell
      // and Cancel in the fourth cell of the middle row.
      buttonPanel=new Panel(new GridLayout(3,5));

      acceptButton.setLabel("Accept"); //Accept button;
      acceptButton.setFont(new Font("Dialog",Font.BOLD,12));
		
      cancelButton.setLabel("Cancel"); // Cancel button.
      cancelButton.setFont(new Font("Dialog",Font.BOLD,12));

      Label label1=new Label(" ");
      Label label2=new Label(" ");
      Label label3=new Label(" ");
      Label label4=new Label(" ");
      Label label5=new Label(" ");
      Label label6=new Label(" ");
      Label label7=new Label(" ");
      Label label8=new Label(" ");
      Label label9=new Label(" ");
      Label label10=new Label(" ");
      Label label11=new Label(" ");
      Label label12=new Label(" ");
      Label label13=new Label(" ");

      buttonPanel.add(label6);
      buttonPanel.add(label7);
      buttonPanel.add(label8);
      buttonPanel.add(label9);
      buttonPanel.add(label10);
      buttonPanel.add(label1);
      buttonPanel.add(acceptButton);
      buttonPanel.add(label2);
      buttonPanel.add(cancelButton);
      buttonPanel.add(label3);
      buttonPanel.add(label4);
      buttonPanel.add(label5);
      buttonPanel.add(label11);
      buttonPanel.add(label12);
      buttonPanel.add(label13);

      getContentPane().add(buttonPanel,"South");


      // Listeners.

      addWindowListener(
         new WindowAdapter() {
            public final void windowClosing(WindowEvent w) {
               // Closing the window only disposes the dialog; values edited since opening are not
               // written to the table.
               setVisible(false);
               dispose();
            }
         }
      );

      cancelButton.addActionListener(
         new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
               setVisible(false);
               dispose();
            }
         }
      );

      acceptButton.addActionListener(
         new ActionListener() {
            public final void actionPerformed(ActionEvent ae) {
                // The values are applied only if either all or none of the attributes are empty.
                int count=0;
               for(int i=0; i<attributeCount; i++) {
                  if (values[i].equals("NaN")) count++;
               }
               // A partial fill is refused and the dialog stays open. With 3 attributes and one
               // empty cell, count is 1 and nothing is saved. With all cells empty, every column
               // receives NaN.
               if ((count!=0)&&(count!=attributeCount)) {
						JOptionPane.showMessageDialog(self,"The program will not apply these values because exist attributes without values.","Messaje",JOptionPane.WARNING_MESSAGE);
                  return;
               }
               // Each stored string is parsed back, so an empty cell's "NaN" becomes Double.NaN in
               // the table.
               for(int i=0; i<attributeCount; i++) data.setColumnWeight(attributeIndices[i],Double.parseDouble(values[i]));				
				setVisible(false);
				dispose(); 
            }
         }
      );
   }

   /**
    * Overridden so that showing the dialog first centers it on its parent. A parent at x=100 with
    * width 600 and a dialog 280 wide gives x=100+(600-280)/2=260.
    */
   public final void setVisible(boolean b) {
      if (b) {
         // Centers the dialog over its parent.
         Rectangle parentBounds=getParent().getBounds();
         Rectangle bounds=getBounds();
         setLocation(parentBounds.x+(parentBounds.width-bounds.width)/2,parentBounds.y+(parentBounds.height-bounds.height)/2);
      }
      super.setVisible(b);
   }

   /**
   Static accessors for the dialog's fields.
    */
   static final int getAttributeCount(AttributeEditDialog dialog) {
      return(dialog.attributeCount);
   }

   /**
    * These accessors return the dialog's own arrays, not copies, so writing into them changes what
    * the table shows and what Accept saves.
    */
   static final String[] getValues(AttributeEditDialog dialog) {
      return(dialog.values);
   }

   static final int[] getAttributeIndices(AttributeEditDialog dialog) {
      return(dialog.attributeIndices);
   }

   static final DataTable getData(AttributeEditDialog dialog) {
      return(dialog.data);
   }

   static final JDialog getSelf(AttributeEditDialog dialog) {
      return(dialog.self);
   }
	
   static final String[] getNames(AttributeEditDialog dialog) {
      return(dialog.names);
   }

   static final double getMaxValue(AttributeEditDialog dialog) {
      return(dialog.maxValue);
   }

   static final double getMinValue(AttributeEditDialog dialog) {
      return(dialog.minValue);
   }

   static final int getGroup(AttributeEditDialog dialog) {
      return(dialog.group);
   }

   static final String getTitle(AttributeEditDialog dialog) {
      return(dialog.title);
   }
}
