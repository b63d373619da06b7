/*
 * Shows a DataTable for editing in a modal dialog and changes its structure through the Add,
 * Delete, View and Modify menus. The table model adds a first column for the row keys and one
 * extra last row. That row collects a new object in a ValueList until the object is complete; its
 * values are then converted to the column types and inserted. Where this class inserts, removes or
 * moves a column, it makes the same change to that pending ValueList, so index i keeps matching
 * data column i. Choices made in the helper dialogs come back as selection or flag marks on the
 * DataTable, which the handlers scan for and then clear. Closing the window after a recorded edit
 * removes the data's series and groups.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public final class DataEditDialog extends JDialog
{
  /**
   * File name extensions accepted by the filter used when picking a file to add attributes from.
   */
  private final static String fileExtensions[] = { "dat", "dif", "bas" };
  private DataTable data;
  /**
   * Set by structural and value changes and read when the window closes, to decide whether the
   * data's series and groups are removed.
   */
  private boolean modified = false;
  private JTable table;
  private JMenuBar menuBar;
  private JMenu  deleteMenu, attributesMenu, viewMenu, addMenu, newObjectMenu;
  private JMenu  newAttributeMenu, modifyMenu;
  private JMenuItem specificAttributesItem, allCategoricalItem;
  private JMenuItem specificObjectsItem, allNumericalItem, newObjectFirstItem;
  private JMenuItem newObjectSpecificItem, operationItem, newAttributeFirstItem;
  private JMenuItem newAttributeLastItem, newAttributeSpecificItem, addFromFileItem;
  private JMenuItem renameItem, reorderItem, sumItem, minimumItem;
  private JMenuItem maximumItem, differenceItem;
  /**
   * Buffer for the extra last table row: one entry per data column plus a name. It is filled cell
   * by cell until the row is complete, then inserted into the data and replaced by an empty
   * buffer.
   */
  private ValueList values;
  /**
   * Reference to this dialog, used as the parent for message and helper dialogs inside the
   * anonymous listeners, where this names the listener.
   */
  private JDialog dialog;
  private AbstractTableModel tableModel;
  private JTableHeader tableHeader;
  private JCheckBoxMenuItem showPositionsItem, showTypesItem;
  /**
   * Header flags: showTypes puts the column number in front of each label, and showPositions adds
   * a (C) or (N) suffix, as getColumnName reads them.
   */
  private boolean showTypes, showPositions;
  private JFileChooser fileChooser;
  private ExtensionFileFilter fileFilter =
    new ExtensionFileFilter(fileExtensions, "Data files");
  private JFrame frame;


  public DataEditDialog(DataTable data, JFrame frame, JFileChooser fileChooser)
  {
    // Passing true makes the dialog modal over the given frame.
    super(frame, true);
    this.frame = frame;
    dialog = this;
    setTitle("Edit data file");
    this.data = data;
    this.fileChooser = fileChooser;
    // Starts with one pending slot per existing column; later column inserts, removals and moves
    // adjust it so that slot i keeps matching column i.
    values = new ValueList(this.data.getColumnCount());
    setShowTypes(false);
    setShowPositions(false);
    setResizable(true);

    menuBar = new JMenuBar();
    menuBar.setBackground(getBackground());
    setJMenuBar(menuBar);
    addMenu = new JMenu("Add");
    addMenu.setMnemonic(KeyEvent.VK_A);
    addMenu.setBackground(getBackground());
    newObjectMenu = new JMenu("new object");
    newAttributeMenu = new JMenu("new attribute");
    newObjectMenu.setBackground(getBackground());
    newAttributeMenu.setBackground(getBackground());
    newAttributeFirstItem = new JMenuItem("at first position");
    newAttributeLastItem = new JMenuItem("at last position");
    newAttributeSpecificItem = new JMenuItem("at specific position");
    addFromFileItem = new JMenuItem("Add attributes from another file");
    newAttributeFirstItem.setBackground(getBackground());
    newAttributeLastItem.setBackground(getBackground());
    newAttributeSpecificItem.setBackground(getBackground());
    addFromFileItem.setBackground(getBackground());
    newObjectFirstItem = new JMenuItem("at first position");
    newObjectSpecificItem = new JMenuItem("at specific position");
    newObjectFirstItem.setBackground(getBackground());
    newObjectSpecificItem.setBackground(getBackground());
    newObjectMenu.add(newObjectFirstItem);
    newObjectMenu.add(newObjectSpecificItem);
    newAttributeMenu.add(newAttributeFirstItem);
    newAttributeMenu.add(newAttributeLastItem);
    newAttributeMenu.add(newAttributeSpecificItem);
    newAttributeMenu.add(addFromFileItem);
    addMenu.add(newObjectMenu);
    addMenu.addSeparator();
    addMenu.add(newAttributeMenu);
    menuBar.add(addMenu);

    deleteMenu = new JMenu("Delete");
    deleteMenu.setBackground(getBackground());
    deleteMenu.setMnemonic(KeyEvent.VK_D);
    menuBar.add(deleteMenu);
    specificObjectsItem = new JMenuItem("specific objects");
    specificObjectsItem.setMnemonic(KeyEvent.VK_O);
    specificObjectsItem.setBackground(getBackground());
    deleteMenu.add(specificObjectsItem);
    deleteMenu.addSeparator();
    attributesMenu = new JMenu("attributes");
    attributesMenu.setBackground(getBackground());
    specificAttributesItem = new JMenuItem("specific attributes");
    allCategoricalItem = new JMenuItem("all categorical attributes");
    allNumericalItem = new JMenuItem("all numerical attributes");
    allCategoricalItem.setBackground(getBackground());
    specificAttributesItem.setBackground(getBackground());
    allNumericalItem.setBackground(getBackground());
    attributesMenu.add(specificAttributesItem);
    attributesMenu.add(allCategoricalItem);
    attributesMenu.add(allNumericalItem);
    deleteMenu.add(attributesMenu);
    // Menu items start disabled when there is nothing for them to act on, and the same tests are
    // repeated in the handlers after each change. Delete as a whole stays enabled while there are
    // columns or rows.
    if((this.data.getColumnCount() == 0) &&
      (this.data.getRowCount() == 0))
    {
      deleteMenu.setEnabled(false);
    }
    if(this.data.getColumnCount() == 0)
    {
      attributesMenu.setEnabled(false);
      newAttributeSpecificItem.setEnabled(false);
    }
    if(this.data.getRowCount() == 0)
    {
      specificObjectsItem.setEnabled(false);
      newObjectSpecificItem.setEnabled(false);
    }
    if(!this.data.hasCategoricalColumn())
    {
      allCategoricalItem.setEnabled(false);
    }
    if(!this.data.hasNumericalColumn())
    {
      allNumericalItem.setEnabled(false);
    }

    viewMenu = new JMenu("View");
    viewMenu.setBackground(getBackground());
    viewMenu.setMnemonic(KeyEvent.VK_V);
    menuBar.add(viewMenu);
    // Both check boxes start from isShowTypes, which was just set to false, so both start
    // unchecked.
    showTypesItem = new JCheckBoxMenuItem("Show if attributes are categorical (C) or numerical (N)", isShowTypes());
    showTypesItem.setBackground(getBackground());
    showTypesItem.setMnemonic(KeyEvent.VK_S);
    showPositionsItem = new JCheckBoxMenuItem("Show positions of all attributes", isShowTypes());
    showPositionsItem.setBackground(getBackground());
    showPositionsItem.setMnemonic(KeyEvent.VK_P);
    viewMenu.add(showTypesItem);
    viewMenu.add(showPositionsItem);
    modifyMenu = new JMenu("Modify");
    modifyMenu.setBackground(getBackground());
    modifyMenu.setMnemonic(KeyEvent.VK_M);
    renameItem = new JMenuItem("Rename attribute");
    renameItem.setBackground(getBackground());
    renameItem.setMnemonic(KeyEvent.VK_C);
    reorderItem = new JMenuItem("Reorder attribute");
    reorderItem.setBackground(getBackground());
    reorderItem.setMnemonic(KeyEvent.VK_O);
    operationItem = new JMenu("Operation");
    operationItem.setBackground(getBackground());
    modifyMenu.add(renameItem);
    modifyMenu.add(reorderItem);
    modifyMenu.add(operationItem);
    sumItem = new JMenuItem("Sum");
    sumItem.setBackground(getBackground());
    differenceItem = new JMenuItem("Difference");
    differenceItem.setBackground(getBackground());
    maximumItem = new JMenuItem("Maximum");
    maximumItem.setBackground(getBackground());
    minimumItem = new JMenuItem("Minimum");
    minimumItem.setBackground(getBackground());
    operationItem.add(sumItem);
    operationItem.add(differenceItem);
    operationItem.add(maximumItem);
    operationItem.add(minimumItem);
    menuBar.add(modifyMenu);
    // Operations need a numerical column, and reordering needs at least two columns.
    if(!this.data.hasNumericalColumn())
    {
      operationItem.setEnabled(false);
    }
    if(this.data.getColumnCount() <= 1)
    {
      reorderItem.setEnabled(false);
    }
    // Model column 0 holds the row keys and model column c holds data column c - 1. The extra last
    // row shows the pending values, so both counts are one larger than the data's.
    tableModel = new AbstractTableModel()
    {
      public final int getColumnCount()
      {
        return getData().getColumnCount() + 1;
      }

      public final int getRowCount()
      {
        return getData().getRowCount() + 1;
      }

      @Override
      public final String getColumnName(int column)
      {
        if(column == 0)
        {
          return getData().getIdName();
        }
        else
        {
          String fill = "";
          // The (C)/(N) suffix depends on showPositions, while the column number added below
          // depends on showTypes.
          if(isShowPositions())
          {
            if(getData().isColumnCategorical(column - 1))
            {
              fill = "  (C)";
            }
            else
            {
              fill = "  (N)";
            }
          }
          // Worked example: with both flags on, model column 2, whose data column 1 is categorical
          // and labelled weight, gets the header "2:  weight  (C)".
          if(isShowTypes())
          {
            return "" + column + ":  " + getData().getColumnLabelOrNull(column - 1) + fill;
          }
          else
          {
            return getData().getColumnLabelOrNull(column - 1) + fill;
          }
        }
      }

      public final Object getValueAt(int row, int column)
      {
        // A row index equal to the data's row count is the pending row, so its cells come from the
        // buffer, with the buffer's name under the key column.
        if(column != 0)
        {
          if(row < getData().getRowCount())
          {
            return getData().getRow(row).getDisplayText(column - 1);
          }
          else
          {
            return getValues().getDisplayText(column - 1);
          }
        }
        else
        {
          if(row < getData().getRowCount())
          {
            return getData().getRowKey(row);
          }
          else
          {
            return getValues().getName();
          }
        }
      }

      @Override
      public final Class getColumnClass(int column)
      {
        // Row 0 always exists because the pending row is counted, so for empty data the class
        // comes from the buffer. This class decides whether the Color or Integer renderer and
        // editors apply to the column.
        return getValueAt(0, column).getClass();
      }

      @Override
      public final boolean isCellEditable(int row, int column)
      {
        // Every cell accepts edits, including keys and the pending row; setValueAt decides what
        // each edit does.
        return true;
      }

      @Override
      public final void setValueAt(Object value, int row, int column)
      {
        // Editors deliver text here. Text that trims to nothing becomes "?", the missing marker;
        // other text is trimmed and commas become dots, so " 3,5 " is stored as "3.5".
        String text = (String) value, realText;
        if(isBlankText(text.trim()))
        {
          realText = "?";
        }
        else
        {
          realText = text.trim();
          realText = realText.replace(',', '.');
        }
        // A column 0 edit renames an existing row, or names the pending row and inserts it when
        // its buffer is already complete.
        if(column == 0)
        {
          if(row < getData().getRowCount())
          {
            getData().setRowName(row, realText);
          }
          else
          {
            // The extra last row collects a new object until all of its values are given
            getValues().setName(realText);
            // The pending row counts as complete when countNonIntegers on the buffer equals the
            // column count. reparseValues runs before insertRow so the values match their column
            // types. The insert index is the data's row count, so the object is appended. The
            // buffer is then replaced by an empty one sized to the current column count.
            if(getData().getColumnCount() ==
              getValues().countNonIntegers())
            {
              if(getData().getColumnCount() > 0)
              {
                getAttributesMenu().setEnabled(true);
              }
              else
              {
                getAttributesMenu().setEnabled(false);
              }
              reparseValues();
              getData().insertRow(row, getValues());
              setValues(new ValueList(getData().getColumnCount()));
              fireTableRowsInserted(row, row + 1);
              // With at least one row present, object deletion and insertion before a chosen
              // object become usable.
              getSpecificObjectsItem().setEnabled(true);
              getDeleteMenu().setEnabled(true);
              getNewObjectSpecificItem().setEnabled(true);
              setModified(true);
            }
          }
        }
        else
        {
          if(row < getData().getRowCount())
          {
            // The type is taken from text already trimmed, with commas turned into dots, so "3,5"
            // typed into a cell is checked as the number 3.5.
            int type = checkValueType(realText);
            // Storing a number into a categorical column calls makeColumnNumerical once
            // hasTextCell finds no row left for that column, and the numerical-column menus are
            // then enabled.
            if(getData().isColumnCategorical(column - 1))
            {
              // In a categorical column, text and "?" are stored through setRowValueFromText with
              // no type change.
              if((type == 1) || (type == -1))
              {
                getData().setRowValueFromText(row, column - 1, realText);
              }
              else
              {
                getData().setRowValueFromText(row, column - 1, realText);
                if(!getData().hasTextCell(column - 1))
                {
                  getData().makeColumnNumerical(column - 1);
                  setModified(true);
                  getAllNumericalItem().setEnabled(true);
                  getOperationItem().setEnabled(true);
                  if(!getData().hasCategoricalColumn())
                  {
                    getAllCategoricalItem().setEnabled(false);
                  }
                }
              }
            }
            else
            {
              // Text in a numerical column first converts the column with makeColumnCategorical and
              // then is stored; numbers and "?" are stored without a type change.
              if(type == 1)
              {
                getData().makeColumnCategorical(column - 1);
                setModified(true);
                getAllCategoricalItem().setEnabled(true);
                if(!getData().hasNumericalColumn())
                {
                  getAllNumericalItem().setEnabled(false);
                  getOperationItem().setEnabled(false);
                }
              }
              getData().setRowValueFromText(row, column - 1, realText);
            }
          }
          else
          {
            // Deleting and then inserting at the same index replaces one pending value without
            // shifting the others. The row is inserted only once countNonIntegers reaches the
            // column count and the name is not blank.
            getValues().deleteAt(column - 1);
            getValues().insertText(column - 1, realText);
            if((getData().getColumnCount() ==
              getValues().countNonIntegers()) &&
              (!isBlankText(getValues().getName())))
            {
              // reparseValues also marks the dialog modified, which covers this insertion.
              reparseValues();
              getData().insertRow(row, getValues());
              setValues(new ValueList(getData().getColumnCount()));
              fireTableRowsInserted(row, row + 1);
              getSpecificObjectsItem().setEnabled(true);
              getDeleteMenu().setEnabled(true);
              getNewObjectSpecificItem().setEnabled(true);
            }
          }
        }
        // With the (C)/(N) suffix shown, a type change caused by this edit alters a header, so the
        // whole structure is refreshed; otherwise only the edited cell is repainted.
        if(isShowPositions())
        {
          getTableModel().fireTableStructureChanged();
        }
        else
        {
          fireTableCellUpdated(row, column);
        }
      }
    };

    table = new JTable(tableModel);
    table.setSelectionBackground(new Color(200, 200, 245));
    tableHeader = table.getTableHeader();
    tableHeader.setReorderingAllowed(false);
    // With auto-resize off, the scroll pane scrolls horizontally instead of squeezing the columns.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setPreferredScrollableViewportSize(new Dimension(this.data.getRowCount(), this.data.getColumnCount()));
    JScrollPane spane = new JScrollPane(table);
    // These register the Color renderer and the Color and Integer editors; they apply only to
    // columns whose getColumnClass is Color or Integer.
    installColorRenderer(table);
    installColorEditor(table);
    installIntegerEditor(table);
    getContentPane().add(spane, BorderLayout.CENTER);
    addWindowListener(new WindowAdapter()
    {
      // After a recorded edit, the data's series and groups are removed before the dialog is
      // hidden and disposed; an unmodified table keeps them.
      public final void windowClosing(WindowEvent ev)
      {
        if(isModified())
        {
          getData().removeAllSeries();
          getData().clearColumnSeries();
          getData().removeAllGroups();
          getData().clearRowGroups();
        }
        setVisible(false);
        dispose();
      }
    });

    // The four operation items pass codes 1 to 4 (sum, difference, maximum and minimum) to
    // performOperation, which hands the code on to addDerivedColumn.
    sumItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        performOperation(1);
      }
    });

    differenceItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        performOperation(2);
      }
    });

    maximumItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        performOperation(3);
      }
    });

    minimumItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        performOperation(4);
      }
    });

    addFromFileItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        // The other file is read into a fresh DataTable; its columns reach the edited data only
        // through copyColumnFrom or mergeColumnFrom below.
        DataTable data = new DataTable();
        getFileChooser().setDialogTitle("Open data file");
        getFileChooser().resetChoosableFileFilters();
        getFileChooser().setFileFilter(getFileFilter());
        int returnValue = getFileChooser().showOpenDialog(getDialog());

        // Cancelling leaves the data unchanged.
        if(returnValue == JFileChooser.APPROVE_OPTION)
        {
          String fname = getFileChooser().getSelectedFile().getPath();
          try
          {
            // The same ProgressMonitor goes to the reader and to the progress dialog. The reader
            // runs on its own thread, started before the dialog is shown, and join waits for it to
            // finish before errorMessage is checked.
            ProgressMonitor pm = new ProgressMonitor();
            DataFileReader reader = new DataFileReader("" + fname,
              '?', true, data, pm);
            ProgressDialog ppd = new ProgressDialog(getFrame(),
              pm, "Loading...");

            reader.start();
            ppd.setVisible(true);
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            reader.join();
            // A non-empty error message, an IncorrectFormatException or any other exception each
            // show a warning and return before any column is added.
            if(reader.errorMessage.length() > 0)
            {
              JOptionPane.showMessageDialog(getDialog(), reader.errorMessage,
                "Add attributes from another file",
                JOptionPane.WARNING_MESSAGE);
              return;
            }
          }
          catch(IncorrectFormatException ex)
          {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            JOptionPane.showMessageDialog(getDialog(), "  " + ex.getMessage(),
              "Add attributes from another file",
              JOptionPane.WARNING_MESSAGE);
            return;
          }
          catch(Exception ex)
          {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            JOptionPane.showMessageDialog(getDialog(), "    Incorrect format file.",
              "Add attributes from another file",
              JOptionPane.WARNING_MESSAGE);
            return;
          }
          // Columns from the other file are copied when hasSameRowKeys holds, merged with
          // mergeColumnFrom when containsAllRowKeys holds, and refused otherwise; both paths
          // need objects already present.
          if(getData().hasSameRowKeys(data) && (getData().getRowCount() > 0))
          {
            AttributeSelectDialog dialog = new AttributeSelectDialog(data,
              getDialog(), true, false, false, false, false,
              "Add attribute from another file",
              "Select the attributes that you want add.", "");

            dialog.setVisible(true);
            // Each selected column is appended and gets a zero pending value at the new last
            // index; with 3 columns, copying one makes 4 and inserts the zero at index 3.
            for(int i = 0; i < data.getColumnCount(); i++)
            {
              if(data.isColumnSelected(i))
              {
                getData().copyColumnFrom(data, i);
                getValues().insertZero(getData().getColumnCount() - 1);
                if(getData().getColumnCount() > 1)
                {
                  getReorderItem().setEnabled(true);
                }
              }
            }
            // One structure refresh after the loop covers all copied columns.
            getTableModel().fireTableStructureChanged();
            setModified(true);
          }
          else
          {
            if(getData().containsAllRowKeys(data) && (getData().getRowCount() != 0))
            {
              AttributeSelectDialog dialog = new AttributeSelectDialog(data,
                getDialog(), true, false, false, false, false,
                "Add attributes from another file",
                "Select attributes that you want to adding.", "");

              dialog.setVisible(true);
              for(int i = 0; i < data.getColumnCount(); i++)
              {
                if(data.isColumnSelected(i))
                {
                  // Each merged column gets a zero pending value at the last index, as in the copy
                  // path, and modified is set only when at least one column was merged.
                  getData().mergeColumnFrom(data, i);
                  getValues().insertZero(getData().getColumnCount() - 1);
                  setModified(true);
                }
              }
              // The selection marks on the edited data are cleared after the merge.
              getData().clearColumnSelection();
              getTableModel().fireTableStructureChanged();
            }
            else
            {
              JOptionPane.showMessageDialog(getDialog(), "      Opened file is incompatible.",
                "Add attributes from another file",
                JOptionPane.WARNING_MESSAGE);
            }
          }
          // This runs after every path, including the refused one, and raises the menu states to
          // match the columns now present; items are only enabled here, never disabled.
          if(getData().getColumnCount() > 0)
          {
            getDeleteMenu().setEnabled(true);
            getAttributesMenu().setEnabled(true);
            getSpecificAttributesItem().setEnabled(true);
            getNewAttributeSpecificItem().setEnabled(true);
            if(getData().hasCategoricalColumn())
            {
              getAllCategoricalItem().setEnabled(true);
            }
            if(getData().hasNumericalColumn())
            {
              getAllNumericalItem().setEnabled(true);
              getOperationItem().setEnabled(true);
            }
            if(getData().getColumnCount() > 1)
            {
              getReorderItem().setEnabled(true);
            }
          }
        }
      }
    });

    newObjectFirstItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        NameInputDialog dialog = new NameInputDialog(
          getDialog(), true,
          "Add new object at first position.",
          "Name:");

        dialog.setVisible(true);
        // When toString gives null, nothing is inserted; otherwise the new object goes in at index
        // 0, ahead of every existing row.
        if(dialog.toString() != null)
        {
          getData().insertNamedRowAt(0, dialog.toString());
          // A structure refresh rebuilds the headers and the row count after the insert.
          getTableModel().fireTableStructureChanged();
          setModified(true);
          getSpecificObjectsItem().setEnabled(true);
          getDeleteMenu().setEnabled(true);
          getNewObjectSpecificItem().setEnabled(true);
        }
        dialog.dispose();
      }
    });

    specificAttributesItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        // The delete dialog also receives the pending values. Afterwards the table is refreshed
        // and each column-dependent menu item is recomputed, whether or not anything was deleted.
        DeleteAttributesDialog dialog = new DeleteAttributesDialog(
          getData(), getDialog(), true, getValues());

        dialog.setVisible(true);
        getTableModel().fireTableStructureChanged();
        setModified(true);
        if((getData().getColumnCount() == 0) &&
           (getData().getRowCount() == 0))
        {
          getDeleteMenu().setEnabled(false);
        }
        if((getData().getColumnCount() == 0))
        {
          getSpecificAttributesItem().setEnabled(false);
          getNewAttributeSpecificItem().setEnabled(false);
          getAttributesMenu().setEnabled(false);
        }
        if(getData().getColumnCount() <= 1)
        {
          getReorderItem().setEnabled(false);
        }
        if(getData().hasCategoricalColumn())
        {
          getAllCategoricalItem().setEnabled(true);
        }
        else
        {
          getAllCategoricalItem().setEnabled(false);
        }
        if(getData().hasNumericalColumn())
        {
          getAllNumericalItem().setEnabled(true);
          getOperationItem().setEnabled(true);
        }
        else
        {
          getAllNumericalItem().setEnabled(false);
          getOperationItem().setEnabled(false);
        }
        getData().trimCapacity();
      }
    });

    specificObjectsItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        DeleteDialog dialog = new DeleteDialog(
          getData(), getDialog(), true);

        dialog.setVisible(true);
        // The wait cursor covers trimCapacity and syncColumnTypes, which run after the delete
        // dialog returns; modified is set even if no row was removed.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        getData().trimCapacity();
        getData().syncColumnTypes();
        setModified(true);
        if((getData().getColumnCount() == 0) &&
           (getData().getRowCount() == 0))
        {
          getDeleteMenu().setEnabled(false);
        }
        if(getData().getRowCount() == 0)
        {
          getSpecificObjectsItem().setEnabled(false);
          getNewObjectSpecificItem().setEnabled(false);
        }
        getTableModel().fireTableStructureChanged();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    });

    allCategoricalItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        int number;
        Object options[] = { "YES", "NO" };
        // Index 0 is YES. NO gives 1 and closing the box gives JOptionPane.CLOSED_OPTION, so only
        // an explicit YES deletes.
        number = JOptionPane.showOptionDialog(getDialog(),
          "Are you sure you want delete all categorical attributes?",
          "",
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,
          options,
          options[0]);
        if(number == 0)
        {
          // Walking from the last column down keeps the indexes still to visit valid. With columns
          // 0 to 3 where 1 and 3 are categorical, removing 3 and then 1 never shifts an unvisited
          // column. The pending value at the same index is removed with each column.
          for(int i = getData().getColumnCount() - 1; i >= 0; i--)
          {
            if(getData().isColumnCategorical(i))
            {
              getData().removeColumn(i);
              getValues().removeAt(i);
            }
          }
          getTableModel().fireTableStructureChanged();
          setModified(true);
          if((getData().getColumnCount() == 0) &&
            (getData().getRowCount() == 0))
          {
            getDeleteMenu().setEnabled(false);
          }
          if(getData().getColumnCount() == 0)
          {
            getAttributesMenu().setEnabled(false);
            getNewAttributeSpecificItem().setEnabled(false);
          }
          // The categorical item is disabled here and then re-tested below against the remaining
          // columns.
          getAllCategoricalItem().setEnabled(false);
          getData().trimCapacity();
          if(getData().getColumnCount() <= 1)
          {
            getReorderItem().setEnabled(false);
          }
        }
        // These checks run even when the answer is NO, so they also bring the items back in line
        // with the current data.
        if(getData().hasCategoricalColumn())
        {
          getAllCategoricalItem().setEnabled(true);
        }
        else
        {
          getAllCategoricalItem().setEnabled(false);
        }
        if(getData().hasNumericalColumn())
        {
          getAllNumericalItem().setEnabled(true);
          getOperationItem().setEnabled(true);
        }
        else
        {
          getAllNumericalItem().setEnabled(false);
          getOperationItem().setEnabled(false);
        }
      }
    });

    allNumericalItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        int number;
        Object options[] = { "YES", "NO" };
        number = JOptionPane.showOptionDialog(getDialog(),
          "Are you sure you want delete all numerical attributes?",
          "",
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,
          options,
          options[0]);

        if(number == 0)
        {
          // Same backward walk as for categorical columns, here removing every numerical column
          // and its pending value.
          for(int i = getData().getColumnCount() - 1; i >= 0; i--)
          {
            if(!getData().isColumnCategorical(i))
            {
              getData().removeColumn(i);
              getValues().removeAt(i);
            }
          }
          getTableModel().fireTableStructureChanged();
          setModified(true);
          if((getData().getColumnCount() == 0) &&
            (getData().getRowCount() == 0))
          {
            getDeleteMenu().setEnabled(false);
          }
          if(getData().getColumnCount() == 0)
          {
            getAttributesMenu().setEnabled(false);
            getNewAttributeSpecificItem().setEnabled(false);
          }
          getAllNumericalItem().setEnabled(false);
          getOperationItem().setEnabled(false);
          getData().trimCapacity();
          if(getData().getColumnCount() <= 1)
          {
            getReorderItem().setEnabled(false);
          }
        }
        if(getData().hasCategoricalColumn())
        {
          getAllCategoricalItem().setEnabled(true);
        }
        else
        {
          getAllCategoricalItem().setEnabled(false);
        }
        if(getData().hasNumericalColumn())
        {
          getAllNumericalItem().setEnabled(true);
          getOperationItem().setEnabled(true);
        }
        else
        {
          getAllNumericalItem().setEnabled(false);
          getOperationItem().setEnabled(false);
        }
      }
    });

    // This item, labelled for positions, flips showTypes, which controls the number prefix. The
    // types item below flips showPositions, which controls the (C)/(N) suffix, so each box shows
    // what its label says.
    showPositionsItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        setShowTypes(!isShowTypes());
        getTableModel().fireTableStructureChanged();
      }
    });

    showTypesItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        setShowPositions(!isShowPositions());
        getTableModel().fireTableStructureChanged();
      }
    });

    newAttributeLastItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        NameInputDialog dialog = new NameInputDialog(
          getDialog(), true,
          "Add new attribute.", "Name:");

        dialog.setVisible(true);
        if(dialog.toString() != null)
        {
          // The new column goes at the end, so its pending zero goes at the new last index, count
          // - 1.
          getData().insertColumnWithDefaults(getData().getColumnCount(), dialog.toString());
          getValues().insertZero(getData().getColumnCount() - 1);
          getTableModel().fireTableStructureChanged();
          setModified(true);
          // A column added by insertColumnWithDefaults enables the categorical-delete item
          // directly, without a hasCategoricalColumn test.
          getAllCategoricalItem().setEnabled(true);
          getAttributesMenu().setEnabled(true);
          getSpecificAttributesItem().setEnabled(true);
          getDeleteMenu().setEnabled(true);
          getNewAttributeSpecificItem().setEnabled(true);
        }
        dialog.dispose();
      }
    });

    newAttributeFirstItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        NameInputDialog dialog = new NameInputDialog(
          getDialog(), true,
          "Add a new attribute.", "Name:");

        dialog.setVisible(true);
        if(dialog.toString() != null)
        {
          // Inserting at 0 shifts every existing column right, and insertZero(0) shifts the
          // pending values the same way.
          getData().insertColumnWithDefaults(0, dialog.toString());
          getValues().insertZero(0);
          getTableModel().fireTableStructureChanged();
          setModified(true);
          getDeleteMenu().setEnabled(true);
          getAllCategoricalItem().setEnabled(true);
          getAttributesMenu().setEnabled(true);
          getSpecificAttributesItem().setEnabled(true);
          getNewAttributeSpecificItem().setEnabled(true);
          if(getData().getColumnCount() > 1)
          {
            getReorderItem().setEnabled(true);
          }
        }
        dialog.dispose();
      }
    });

    renameItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        AttributeSelectDialog dialog = new AttributeSelectDialog(
          getData(),
          getDialog(), true, true,
          false, true, false,
          "Rename attribute.", "", "");

        dialog.setVisible(true);
        // When the data reports isIdSelected after the selection, the id name is renamed instead of
        // a column; the mark is cleared first so the next selection starts without it.
        if(getData().isIdSelected())
        {
          getData().deselectId();
          NameInputDialog dialog1 = new NameInputDialog(
            getDialog(), true,
            "Rename " + getData().getIdName() + ".",
            "New name:");

          dialog1.setVisible(true);
          if(dialog1.toString() != null)
          {
            getData().setSafeIdName(dialog1.toString());
          }
          getTableModel().fireTableStructureChanged();
          setModified(true);
          dialog1.dispose();
        }
        else
        {
          // Only the first selected column is renamed: setting i to the column count ends the
          // loop, the same exit the other selection scans use. The column is deselected even when
          // no new name is given.
          for(int i = 0; i < getData().getColumnCount(); i++)
          {
            if(getData().isColumnSelected(i))
            {
              NameInputDialog dialog1 = new NameInputDialog(
                getDialog(), true,
                "Rename " + getData().getColumnLabelOrNull(i) + ".",
                "New name:");

              dialog1.setVisible(true);
              if(dialog1.toString() != null)
              {
                getData().setColumnLabel(i, dialog1.toString());
              }
              getData().deselectColumn(i);
              getTableModel().fireTableStructureChanged();
              setModified(true);
              i = getData().getColumnCount();
              dialog1.dispose();
            }
          }
        }
      }
    });

    newObjectSpecificItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        // The chosen object comes back as a row flag, which is cleared before the name prompt.
        AttributeSelectDialog dialog = new AttributeSelectDialog(
          getData(), getDialog(), false, true, false, false, false, "",
          "New object with will be inserted",
          "before the object selected here.");

        dialog.setVisible(true);
        for(int i = 0; i < getData().getRowCount(); i++)
        {
          if(getData().isRowFlagged(i))
          {
            getData().unflagRow(i);
            NameInputDialog dialog1 = new NameInputDialog(
              getDialog(), true,
              "Add a new object at specific position.",
              "Name:");

            dialog1.setVisible(true);
            if(dialog1.toString() != null)
            {
              getData().insertNamedRowAt(i, dialog1.toString());
            }
            // Setting i to the row count ends the loop after the first flagged row; the refresh
            // and the modified flag below run even when no row was flagged.
            i = getData().getRowCount();
            dialog1.dispose();
            getSpecificObjectsItem().setEnabled(true);
            getDeleteMenu().setEnabled(true);
          }
        }
        getTableModel().fireTableStructureChanged();
        setModified(true);
      }
    });

    newAttributeSpecificItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        AttributeSelectDialog dialog = new AttributeSelectDialog(
          getData(), getDialog(), true, true, false, false, false, "",
          "New object with will be inserted",
          "before the objects selected here.");

        dialog.setVisible(true);
        for(int i = 0; i < getData().getColumnCount(); i++)
        {
          if(getData().isColumnSelected(i))
          {
            getData().deselectColumn(i);
            NameInputDialog dialog1 = new NameInputDialog(
              getDialog(), true,
              "Add a new attribute at specific position.",
              "Name:");

            dialog1.setVisible(true);
            if(dialog1.toString() != null)
            {
              // Inserting at the selected index and calling insertZero(i) shift data columns and
              // pending values together. With columns A, B, C and B selected, the new column
              // becomes index 1 and B moves to 2.
              getData().insertColumnWithDefaults(i, dialog1.toString());
              getValues().insertZero(i);
              getAllCategoricalItem().setEnabled(true);
              getDeleteMenu().setEnabled(true);
              getAttributesMenu().setEnabled(true);
              getSpecificAttributesItem().setEnabled(true);
              if(getData().getColumnCount() > 1)
              {
                getReorderItem().setEnabled(true);
              }
            }
            // Only the first selected column is handled; the loop ends here whether or not a name
            // was entered.
            i = getData().getColumnCount();
            dialog1.dispose();
          }
        }
        getTableModel().fireTableStructureChanged();
        setModified(true);
      }
    });

    reorderItem.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        int a1 = -1, a2 = -1;
        AttributeSelectDialog dialog = new AttributeSelectDialog(
          getData(), getDialog(), true, true, false, false, false,
          "Reorder attribute", "Select the attribute to be moved.", "");

        dialog.setVisible(true);
        for(int i = 0; i < getData().getColumnCount(); i++)
        {
          if(getData().isColumnSelected(i))
          {
            a1 = i;
            i = getData().getColumnCount();
          }
        }
        // If nothing was selected in the first dialog, the action ends without changes.
        if(a1 == -1)
        {
          return;
        }
        AttributeSelectDialog dialog1 = new AttributeSelectDialog(
          getData(), getDialog(), true, true, false, false, false,
          "Move attribute", "Attribute " + getData().getColumnLabelOrNull(a1)
            + " will be moved at", "position of the attribute selected from this list.");

        dialog1.setVisible(true);
        // a1 stays selected while the second dialog is open and is deselected only now, so the
        // scan below finds the target rather than the column being moved. Choosing the same column
        // again therefore finds nothing.
        getData().deselectColumn(a1);
        for(int i = 0; i < getData().getColumnCount(); i++)
        {
          if(getData().isColumnSelected(i))
          {
            getData().deselectColumn(i);
            a2 = i;
            // moveColumn and moveItem get the same pair of indexes, so the pending values follow
            // the moved column.
            getData().moveColumn(a1, a2);
            getValues().moveItem(a1, a2);
            i = getData().getColumnCount();
          }
        }
        // The refresh and the modified flag happen even when no target was chosen.
        getTableModel().fireTableStructureChanged();
        setModified(true);
      }
    });
  }

  /**
   * Builds a derived column from two chosen columns. Three selection dialogs pick the first
   * operand, the second operand and the position. Each selection is cleared as soon as it is read,
   * so the next dialog starts empty, and a dialog left without a selection ends the method. The
   * code from the menu item goes to addDerivedColumn unchanged.
   */
  public final void performOperation(int type)
  {
    int v1 = -1, v2 = -1, r = -1;
    AttributeSelectDialog selectDialog = new AttributeSelectDialog(
      data, dialog, true, true, true, false, false, "Operation",
      "Select the first attribute you want operate.", "");

    selectDialog.setVisible(true);
    for(int i = 0; i < data.getColumnCount(); i++)
    {
      if(data.isColumnSelected(i))
      {
        v1 = i;
        i = data.getColumnCount();
        // Deselecting right away matters because the next dialog uses the same selection marks on
        // the data.
        data.deselectColumn(v1);
      }
    }
    if(v1 == -1)
    {
      return;
    }
    AttributeSelectDialog dialog1 = new AttributeSelectDialog(
      data, dialog, true, true, true, false, false, "Operation",
      "Select the second attribute.", "");

    dialog1.setVisible(true);
    for(int i = 0; i < data.getColumnCount(); i++)
    {
      if(data.isColumnSelected(i))
      {
        v2 = i;
        i = data.getColumnCount();
        data.deselectColumn(v2);
      }
    }
    if(v2 == -1)
    {
      return;
    }
    AttributeSelectDialog dialog2 = new AttributeSelectDialog(
      data, dialog, true, true, false, false, false, "Operation",
      "Select the position of the new attribute.", "");

    dialog2.setVisible(true);
    for(int i = 0; i < data.getColumnCount(); i++)
    {
      if(data.isColumnSelected(i))
      {
        r = i;
        i = data.getColumnCount();
        data.deselectColumn(r);
      }
    }
    if(r == -1)
    {
      return;
    }
    NameInputDialog dialog3 = new NameInputDialog(dialog,
        true, "Operation: name of the new attribute", "Name:");

    dialog3.setVisible(true);
    // A null name leaves the data unchanged, although the three selections have already been
    // cleared.
    if(dialog3.toString() != null)
    {
      // Worked example: a sum (code 1) of columns 0 and 2 placed at position 1 calls
      // addDerivedColumn(1, 0, 2, 1, name), and insertZero(1) opens the matching pending slot.
      data.addDerivedColumn(type, v1, v2, r, dialog3.toString());
      values.insertZero(r);
      tableModel.fireTableStructureChanged();
      modified = true;
      if(data.getColumnCount() > 1)
      {
        reorderItem.setEnabled(true);
      }
    }
    dialog3.dispose();
  }

  private void installColorRenderer(JTable intable)
  {
    // colorClass is loaded once on first use and cached in the static field shared by all
    // instances.
    intable.setDefaultRenderer(colorClass == null ?
      (colorClass = loadClass("java.awt.Color")): colorClass, new ColorCellRenderer(true));
  }

  private void installColorEditor(JTable intable)
  {
    // setText does nothing, so the editor's setText call with the color's text leaves the button
    // without text.
    final JButton button = new JButton("")
    {
      public final void setText(String text)
      {
      }
    };

    // The button starts white, with no painted border and no margin, so it fills the cell.
    button.setBackground(Color.white);
    button.setBorderPainted(false);
    button.setMargin(new Insets(0, 0, 0, 0));
    final ColorCellEditor editor = new ColorCellEditor(this, button);
    intable.setDefaultEditor(colorClass == null ?
      (colorClass = loadClass("java.awt.Color")): colorClass, editor);
    final JColorChooser chooser = new JColorChooser();
    // The chooser dialog is modal. Its OK listener stores the picked color in editor.color, which
    // getCellEditorValue returns; with no cancel listener, cancelling keeps the previous color.
    final JDialog colorDialog = JColorChooser.createDialog(
      button, "Pick a Color", true, chooser,
      new ActionListener()
      {
        public final void actionPerformed(ActionEvent ev)
        {
          editor.color = chooser.getColor();
        }
      }, null);

    // A click paints the button and presets the chooser with the cell's current color before
    // opening the dialog.
    button.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        button.setBackground(editor.color);
        chooser.setColor(editor.color);
        colorDialog.show();
      }
    });
  }

  private void installIntegerEditor(JTable intable)
  {
    final DigitTextField txt = new DigitTextField(0, 5);
    txt.setHorizontalAlignment(JTextField.RIGHT);
    // The edited value is an Integer built from the field's getValue rather than from its text.
    DefaultCellEditor editor = new DefaultCellEditor(txt)
    {
      @Override
      public final Object getCellEditorValue()
      {
        return new Integer(txt.getValue());
      }
    };
    // Registered for Integer columns; integerClass is cached like colorClass.
    intable.setDefaultEditor(integerClass == null ?
      (integerClass = loadClass("java.lang.Integer")): integerClass, editor);
  }

  // Returns -1 for a missing value, 0 for a number and 1 for any other text
  private int checkValueType(String value)
  {
    int dots = 0;

    value = value.trim();
    // Empty text and a lone "?" are the missing value; "??" falls through and counts as text.
    if((value.length() == 0) || ((value.charAt(0) == '?') && (value.length() == 1)))
    {
      return -1;
    }
    else
    {
      char ch;

      // At most one '.', ',' or '-' is allowed in total, and '-' only as the first character, so
      // "3.5" and "-3" give 0 while "-3.5", "1-2" and a lone "-" give 1.
      for(int i = 0; i < value.length(); i++)
      {
        ch = value.charAt(i);
        if(!Character.isDigit(ch) && (ch != '.') && (ch != ',') && (ch != '-'))
        {
          return 1;
        }
        else
        {
          if((ch == '.') || (ch == ',') || (ch == '-'))
          {
            dots++;
            if(dots > 1)
            {
              return 1;
            }

            // A '-' after the first character makes the value text at once, even when it is the
            // only separator.
            if((ch == '-') && (i > 0))
            {
              return 1;
            }
          }
        }
      }
      // A value made only of separators, such as "." or ",", has dots equal to its length and
      // counts as text.
      return (dots == value.length()) ? 1 : 0;
    }
  }

  /**
   * Returns true for an empty string or one made only of spaces; a tab or other whitespace counts
   * as content.
   */
  private boolean isBlankText(String text)
  {
    int n = text.length();
    char c;
    boolean yes = true;

    for(int i = 0; i < n; i++)
    {
      if((c = text.charAt(i)) != ' ')
      {
        yes = false;
        break;
      }
    }
    return yes;
  }

  // Converts the values of the new object to the types of their columns
  private void reparseValues()
  {
    int v;
    String txt;

    // A number in a categorical column converts it with makeColumnNumerical only when hasTextCell
    // finds no row left; text in a numerical column converts it with makeColumnCategorical and
    // keeps the text; other values become numbers, with "?" stored as NaN.
    for(int i = 0; i < values.countNonIntegers(); i++)
    {
      txt = values.getDisplayText(i);
      v = checkValueType(txt);
      // Slot i of the buffer is matched with data column i, so the buffer must already hold one
      // value per column in column order.
      if(data.isColumnCategorical(i))
      {
        if((v == 0) && (!data.hasTextCell(i)))
        {
          // deleteAt followed by insertNumber at the same index swaps the text for a double in
          // place. Text entered through setValueAt already has commas turned into dots, so "3,5"
          // typed in parses as 3.5.
          values.deleteAt(i);
          values.insertNumber(i, Double.valueOf(txt).doubleValue());
          data.makeColumnNumerical(i);
        }
      }
      else
      {
        if(v == 1)
        {
          data.makeColumnCategorical(i);
        }
        else
        {
          values.deleteAt(i);
          if(v != -1)
          {
            values.insertNumber(i, Double.valueOf(txt).doubleValue());
          }
          else
          {
            values.insertNumber(i, Double.NaN);
          }
        }
      }
    }
    setModified(true);
    // Menu states are recomputed because the conversions above may have changed which column types
    // exist.
    if(data.hasCategoricalColumn())
    {
      allCategoricalItem.setEnabled(true);
    }
    else
    {
      allCategoricalItem.setEnabled(false);
    }
    if(data.hasNumericalColumn())
    {
      allNumericalItem.setEnabled(true);
      operationItem.setEnabled(true);
    }
    else
    {
      allNumericalItem.setEnabled(false);
      operationItem.setEnabled(false);
    }
  }

  final boolean isModified()
  {
    return modified;
  }

  final DataTable getData()
  {
    return data;
  }

  final JFileChooser getFileChooser()
  {
    return fileChooser;
  }

  final ExtensionFileFilter getFileFilter()
  {
    return fileFilter;
  }

  final JDialog getDialog()
  {
    return dialog;
  }

  final JFrame getFrame()
  {
    return frame;
  }

  final ValueList getValues()
  {
    return values;
  }

  final ValueList setValues(ValueList values)
  {
    this.values = values;
    return values;
  }

  final JMenuItem getReorderItem()
  {
    return reorderItem;
  }

  final AbstractTableModel getTableModel()
  {
    return tableModel;
  }

  final boolean setModified(boolean modified)
  {
    this.modified = modified;
    return modified;
  }

  final JMenu getDeleteMenu()
  {
    return deleteMenu;
  }

  final JMenu getAttributesMenu()
  {
    return attributesMenu;
  }

  final JMenuItem getSpecificAttributesItem()
  {
    return specificAttributesItem;
  }

  final JMenuItem getNewAttributeSpecificItem()
  {
    return newAttributeSpecificItem;
  }

  final JMenuItem getAllCategoricalItem()
  {
    return allCategoricalItem;
  }

  final JMenuItem getAllNumericalItem()
  {
    return allNumericalItem;
  }

  final JMenuItem getOperationItem()
  {
    return operationItem;
  }

  final JMenuItem getSpecificObjectsItem()
  {
    return specificObjectsItem;
  }

  final JMenuItem getNewObjectSpecificItem()
  {
    return newObjectSpecificItem;
  }

  final boolean setShowTypes(boolean types)
  {
    showTypes = types;
    return types;
  }

  final boolean isShowTypes()
  {
    return showTypes;
  }

  final boolean setShowPositions(boolean positions)
  {
    showPositions = positions;
    return positions;
  }

  final boolean isShowPositions()
  {
    return showPositions;
  }

  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked error, so callers need no
   * try block.
   */
  final static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Cached Class objects for Integer and Color, shared by all instances and filled on first use.
   */
  private static Class integerClass;

  private static Class colorClass;

  /**
   * Paints a cell as a solid swatch of its Color value, optionally framed by a matte border in the
   * table's selection or background color.
   */
  final class ColorCellRenderer extends JLabel implements TableCellRenderer
  {
    Border plainBorder = null;
    Border selectedBorder = null;
    boolean bordered = true;

    public ColorCellRenderer(boolean bordered)
    {
      // A JLabel paints its background only when opaque, and the background is the whole swatch.
      this.bordered = bordered;
      setOpaque(true);
    }

    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column)
    {
      // The cell value must be a Color, which holds for the columns this renderer is registered
      // for.
      Color c = (Color) value;
      this.setBackground(c);

      // With bordered off no border is set, so the swatch fills the cell.
      if(bordered)
      {
        if(isSelected)
        {
          // Each border is created on first use and then reused, keeping the table color from that
          // first call: 2 pixels at top and bottom and 5 at the sides.
          if(selectedBorder == null)
          {
            selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,
              table.getSelectionBackground());
          }
          setBorder(selectedBorder);
        }
        else
        {
          if(plainBorder == null)
          {
            plainBorder = BorderFactory.createMatteBorder(2, 5, 2, 5,
              table.getBackground());
          }
          setBorder(plainBorder);
        }
      }
      return this;
    }
  }
}
