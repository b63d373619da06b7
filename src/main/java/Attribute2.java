/**
 * A class of objects: its name, bounds, the value its objects share, its cached size and a
 * selected flag.
 */
public final class Attribute2 {
    private String name;
    /**
     * Starts at negative infinity, so until setMinValue is called any double compares as at or
     * above the lower bound.
     */
    private double minValue = Double.NEGATIVE_INFINITY;
    /**
     * Starts at positive infinity, the matching open upper bound; nothing here checks that the
     * minimum stays below the maximum.
     */
    private double maxValue = Double.POSITIVE_INFINITY;
    private String commonValue;
    /**
     * Stored only through setSize; nothing in this class recomputes it, so it holds whatever count
     * was last given.
     */
    private int size;
    /**
     * Starts false and changes only through setSelected.
     */
    private boolean selected = false;
    
    public Attribute2 (String attributename) {
        name = attributename;
    }
    
    public final String getName () {
        return name;
    }
    
    public final double getMinValue () {
        return minValue;
    }
    
    public final double getMaxValue () {
        return maxValue;
    }
    
    public final void setSize (int count) {
        size = count;
    }
    
    public final int getSize () {
        return size;
    }
    
    public final void setMinValue (double value) {
        minValue = value;
    }
    
    public final void setMaxValue (double value) {
        maxValue = value;
    }
    
    public final void setName (String attributename) {
        name = attributename;
    }
    
    public final void setSelected (boolean state) {
        selected = state;
    }
    
    public final boolean isSelected() {
        return selected;
    }
    
    public final void setCommonValue (String value) {
        commonValue = value;
    }
    
    public final String getCommonValue () {
        return commonValue;
    }
}
