/*
 * Stores one data row and converts its cells in place between text and numeric form. parseCell
 * replaces a cell's text with a MutableDouble, reading "?" as NaN, and formatCell does the
 * reverse, writing whole numbers without a fraction. getDisplayText renders either kind the same
 * way without changing the cell. Names and any text passed to setText or insertText have spaces
 * turned into hyphens. The group name, group index, id and flag are per-row tags that this class
 * only stores, with group index -1 and an empty group name until set.
 */
import java.util.Vector;

/**
 * A named row of cells in a Vector; a cell is a String, an Integer zero placeholder or a
 * MutableDouble.
 */
public final class ValueList {
    Vector cells;
    String name;
    boolean flagged;
    String groupName;
    int groupIndex;
    int id;
    
    ValueList (String rowName,int columns) {
        name = "";
        flagged = false;
        groupName = "";
        groupIndex = -1;
        // "new york" is stored as "new-york"; a null rowName throws NullPointerException.
        name = rowName.replace(' ','-');
        cells = new Vector (columns);
    }
    
    ValueList () {
        name = "";
        flagged = false;
        groupName = "";
        groupIndex = -1;
        cells = new Vector ();
    }
    
    ValueList (int columns) {
        name = "";
        flagged = false;
        groupName = "";
        groupIndex = -1;
        cells = new Vector (columns);
        Integer zero = new Integer ("0");
        // This adds columns + 1 zeros, one more than the capacity, e.g. columns 3 gives four cells.
        for (int i = 0; i < columns + 1; i++)
            cells.add(zero);
    }
    
    public final void setGroupName (String name) {
        groupName = name;
    }
    
    public final void setGroupIndex (int i) {
        groupIndex = i;
    }
    
    public final int getGroupIndex () {
        return groupIndex;
    }
    
    public final String getGroupName () {
        return groupName;
    }
    
    public final void removeAt(int index) {
        cells.remove(index);
    }
    
    public final void clear() {
        cells.clear();
    }
    
    public final void setName (String nm) {
        name = nm.replace(' ','-');
    }
    
    public final String getName () {
        return name;
    }
    
    public final void trimToSize() {
        cells.trimToSize();
    }
    
    public final void markFlagged() {
        flagged = true;
    }
    
    public final void markUnflagged() {
        flagged = false;
    }
    
    public final boolean isFlagged() {
        return flagged;
    }
    
    public final void parseCell (int i) {
        Double number;
        String el = getDisplayText(i);
        deleteAt(i);
        // The cell is read through getDisplayText, so an Integer placeholder reads as "" and
        // Double.valueOf throws NumberFormatException, as does any other non-numeric text; the
        // cell has already been removed when that happens.
        if (!el.equals("?")) {
            number = Double.valueOf(el);
            insertNumber(i, number.doubleValue());
        } else
            insertNumber(i, Double.NaN);
    }
    
    public final void formatCell (int i) {
        // getNumber casts, so the cell must already be a MutableDouble or a ClassCastException is
        // thrown before anything is removed.
        Double number = new Double (getNumber(i));
        deleteAt(i);
        // 3.0 becomes "3", 2.5 becomes "2.5" and NaN becomes "?"; 1e10 exceeds int range, so
        // intValue differs and it is written as "1.0E10".
        if (number.isNaN())
            insertText(i, "?");
        else if (number.intValue() == number.doubleValue())
            insertText(i, "" + number.intValue());
        else
            insertText(i, number.toString());
    }
    
    public final void moveItem (int i, int j) {
        Object cell = cells.get(i);
        // j counts positions after the removal: moving 0 to 2 in a,b,c,d gives b,c,a,d.
        cells.remove(i);
        cells.add(j, cell);
    }
    
    public final void setText (int index, String str) {
        cells.set(index, str.replace(' ','-'));
    }
    
    public final void setNumberText (int index,String str) {
        ((MutableDouble) cells.get(index)).setValue(Double.valueOf(str).doubleValue());
    }
    
    public final void setNumber (int index,double value) {
        ((MutableDouble) cells.get(index)).setValue(value);
    }
    
    public final void deleteAt (int index) {
        cells.remove(index);
    }
    
    public final void insertZero (int index) {
        // insertElementAt rejects an index above the size, so any index at or past the end appends
        // instead.
        if (index < cells.size())
            cells.insertElementAt(new Integer ("0"), index);
        else
            cells.addElement(new Integer ("0"));
    }
    
    public final void insertText (int index,String str) {
        if (index < cells.size())
            cells.insertElementAt(str.replace(' ','-'), index);
        else
            cells.addElement(str.replace(' ','-'));
    }
    
    public final void insertNumber (int index,double value) {
        MutableDouble number = new MutableDouble (value);
        // There is no append fallback here: an index above the current size throws
        // ArrayIndexOutOfBoundsException, and insertNumberOrAppend covers that case.
        cells.insertElementAt(number,index);
    }
    
    public final void insertNumberOrAppend (int dim,double value) {
        MutableDouble number = new MutableDouble (value);
        if (dim < cells.size())
            cells.insertElementAt(number,dim);
        else
            cells.addElement(number);
    }
    
    public final void insertNumberFromText (int index,String value) {
        // Commas become dots first, so "3,5" is stored as 3.5.
        cells.insertElementAt(new MutableDouble (Double.valueOf(value.replace(',','.'))), index);
    }
    
    public final int countNonIntegers () {
        int i;
        int count = 0;
        // Counts strings and MutableDoubles alike, that is every cell not added as an Integer zero
        // placeholder.
        for (i = 0; i < cells.size(); i++)
            if (!cells.get(i).getClass().getName().equals("java.lang.Integer"))
                count++;
        return count;
    }
    
    public final String getString (int i) {
        return (String) cells.get(i);
    }
    
    public final String getDisplayText (int index) {
        // Type is tested by exact class name, which matches only a class named exactly
        // MutableDouble in the default package; any other type, such as the Integer placeholders,
        // renders as "".
        Object cell = cells.get(index);
        String text = "";
        if (cell.getClass().getName().equals("java.lang.String"))
            text = (String) cell;
        else if (cell.getClass().getName().equals("MutableDouble")) {
            Double number = new Double (((MutableDouble) cell).getValue());
            if (number.isNaN())
                text = "?";
            else if (number.intValue() == number.doubleValue())
                text = "" + number.intValue();
            else
                text = number.toString();
        }
        return text;
    }
    
    public final void setId (int i) {
        id = i;
    }
    
    public final int getId () {
        return id;
    }
    
    public final double getNumber (int i) {
        return ((MutableDouble) cells.get(i)).getValue();
    }
    
    // Returns -1 for a missing value, 1 for text and 0 for a numeric value
    public final int checkNumeric (int i) {
        int j;
        int result = 0;
        char ch;
        String text = getDisplayText(i);
        if (text.length() == 0)
            return -1;
        if ((text.charAt(0) == '?') && (text.length() == 1))
            return -1;
        for (j = 0; j < text.length(); j++) {
            ch = text.charAt(j);
            // Only characters are checked, so "12,5" and even "1-2." return 0, while "abc" or
            // "1e5" returns 1; an Integer placeholder reads as "" and returns -1.
            if (!(Character.isDigit(ch) || (ch == '.') || (ch == ',') || (ch == '-')))
                return 1;
        }
        return result;
    }
}
