import java.util.Vector;

/**
 * A named column of cells in a Vector; a cell is a String, an Integer zero placeholder or a
 * MutableDouble.
 */
public final class ValueList {
    Vector cells;
    String name;
    boolean modified;
    String unit;
    int index;
    int width;
    
    ValueList (String col,int rows) {
        name = "";
        modified = false;
        unit = "";
        index = -1;
        // Spaces become hyphens in names and text cells, e.g. "max speed" is stored as
        // "max-speed".
        name = col.replace(' ','-');
        cells = new Vector (rows);
    }
    
    ValueList () {
        name = "";
        modified = false;
        unit = "";
        index = -1;
        cells = new Vector ();
    }
    
    ValueList (int col) {
        name = "";
        modified = false;
        unit = "";
        index = -1;
        cells = new Vector (col);
        Integer fl = new Integer ("0");
        // This adds col + 1 zeros, one more than the capacity, e.g. col 3 gives four cells.
        for (int i = 0; i < col + 1; i++)
            cells.add(fl);
    }
    
    public final void setUnit (String unitname) {
        unit = unitname;
    }
    
    public final void setUnitName (String unitname) {
        unit = unitname;
    }
    
    public final void setIndex (int i) {
        index = i;
    }
    
    public final int getIndex () {
        return index;
    }
    
    public final String getUnit () {
        return unit;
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
    
    public final String getName2 () {
        return name;
    }
    
    public final void trimToSize() {
        cells.trimToSize();
    }
    
    public final void markModified() {
        modified = true;
    }
    
    public final void markUnmodified() {
        modified = false;
    }
    
    public final boolean isModified() {
        return modified;
    }
    
    /**
     * Text "?" becomes NaN; any other text must parse as a double, and the old cell has already
     * been removed when Double.valueOf throws.
     */
    public final void parseCell (int i) {
        Double number;
        String el = getDisplayText(i);
        deleteAt(i);
        if (!el.equals("?")) {
            number = Double.valueOf(el);
            insertNumber(i, number.doubleValue());
        } else
            insertNumber(i, Double.NaN);
    }
    
    /**
     * NaN becomes "?" and whole values drop the fraction, e.g. 3.0 gives "3"; intValue saturates,
     * so 1e10 fails the test and gives "1.0E10".
     */
    public final void formatCell (int i) {
        Double number = new Double (getNumber(i));
        deleteAt(i);
        if (number.isNaN())
            insertText(i, "?");
        else if (number.intValue() == number.doubleValue())
            insertText(i, "" + number.intValue());
        else
            insertText(i, number.toString());
    }
    
    /**
     * j counts positions after the removal, e.g. moving 0 to 2 in [a,b,c,d] gives [b,c,a,d].
     */
    public final void moveItem (int i, int j) {
        Object position = cells.get(i);
        cells.remove(i);
        cells.add(j, position);
    }
    
    public final void setText (int index, String str) {
        cells.set(index, str.replace(' ','-'));
    }
    
    public final void setNumberText (int index,String str) {
        MutableDouble number;
        number = (MutableDouble) cells.get(index);
        number.setValue(Double.valueOf(str).doubleValue());
    }
    
    public final void setNumber (int index,double value) {
        MutableDouble number;
        number = (MutableDouble) cells.get(index);
        number.setValue(value);
    }
    
    public final void deleteAt (int index) {
        cells.remove(index);
    }
    
    /**
     * An index at or past the end appends; a negative index throws.
     */
    public final void insertZero (int index) {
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
    
    /**
     * insertElementAt accepts an index up to size, where it appends; anything larger throws.
     */
    public final void insertNumber (int index,double value) {
        MutableDouble number = new MutableDouble (value);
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
        MutableDouble num;
        // Commas count as decimal points, e.g. "3,5" gives 3.5; every comma is replaced, so
        // "1,000,5" does not parse.
        String num1 = value.replace(',','.');
        num = new MutableDouble (Double.valueOf(num1));
        cells.insertElementAt(num, index);
    }
    
    /**
     * Integer placeholders are not counted; text and numeric cells are.
     */
    public final int countNonIntegers () {
        int i;
        int count = 0;
        for (i = 0; i < cells.size(); i++)
            if (!cells.get(i).getClass().getName().equals("java.lang.Integer"))
                count++;
        return count;
    }
    
    public final String getString (int i) {
        String attributename = "";
        Object any;
        any = cells.get(i);
        // A cell that is not a String throws ClassCastException.
        attributename = (String) cells.get(i);
        return attributename;
    }
    
    public final String getDisplayText (int index) {
        Object any;
        String attributename = "";
        any = cells.get(index);
        // A cell of any other class yields "".
        if (any.getClass().getName().equals("java.lang.String"))
            attributename = (String) cells.get(index);
        else if (any.getClass().getName().equals("MutableDouble")) {
            MutableDouble number = (MutableDouble) cells.get(index);
            Double fno = new Double (number.getValue());
            if (fno.isNaN())
                attributename = "?";
            else if (fno.intValue() == fno.doubleValue())
                attributename = "" + fno.intValue();
            else
                attributename = fno.toString();
        }
        return attributename;
    }
    
    public final void setWidth (int w) {
        width = w;
    }
    
    public final int getWidth () {
        return width;
    }
    
    public final double getNumber (int i) {
        double attributename = 0.0;
        MutableDouble number;
        // Text and Integer cells throw ClassCastException here.
        number = (MutableDouble) cells.get(i);
        attributename = number.getValue();
        return attributename;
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
            // Only the character set is checked, so "-" or "1.2.3" still returns 0; "1e5" returns
            // 1.
            if (!(Character.isDigit(ch) || (ch == '.') || (ch == ',') || (ch == '-')))
                return 1;
        }
        return result;
    }
}
