/**
 * A named attribute with bounds, a unit, an integer kind code and a read-only flag.
 */
public final class Attribute2 {
    private String name;
    /**
     * Bounds start at the infinities, so an unset range spans every double; the setters do not
     * check that min stays below max.
     */
    private double minValue = Double.NEGATIVE_INFINITY;
    private double maxValue = Double.POSITIVE_INFINITY;
    private String unit;
    private int kind;
    private boolean readOnly = false;
    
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
    
    public final void setKind (int typecode) {
        kind = typecode;
    }
    
    public final int getKind () {
        return kind;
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
    
    public final void setReadOnly (boolean state) {
        readOnly = state;
    }
    
    public final boolean isReadOnly() {
        return readOnly;
    }
    
    public final void setUnit (String name) {
        unit = name;
    }
    
    public final String getUnit () {
        return unit;
    }
}
