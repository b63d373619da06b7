/*
 * Edits a table cell through a button supplied by the caller. One click ends editing, and the
 * value returned is the color field, which is loaded from the cell when editing starts and can be
 * replaced meanwhile.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

final class ColorCellEditor extends DefaultCellEditor
{
  Color color = null;

  public ColorCellEditor(DataEditDialog parent, JButton button)
  {
    // The check box only satisfies the superclass constructor; the button replaces it as the
    // editor component.
    super(new JCheckBox());
    editorComponent = button;
    setClickCountToStart(1);
    button.addActionListener(new ActionListener()
    {
      public final void actionPerformed(ActionEvent ev)
      {
        fireEditingStopped();
      }
    });
  }

  protected final void fireEditingStopped()
  {
    super.fireEditingStopped();
  }

  public final Object getCellEditorValue()
  {
    return color;
  }

  public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    ((JButton) editorComponent).setText(value.toString());
    color = (Color) value;
    return editorComponent;
  }
}
