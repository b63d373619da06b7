/*
 * Keeps a table of named rows of cells together with column descriptions, named row groups and
 * named column series, and derives statistics, group summaries and text output from them.
 * insertNewColumn and insertColumnObject change only the column list, so the methods that call
 * them (copyColumnFrom, mergeColumnFrom, addDerivedColumn, insertColumnWithDefaults) add the
 * matching cells themselves. Name-based group methods such as assignGroupsFromColumn and
 * removeGroup leave the row group indices to relinkRowGroups, while methods that pick rows by
 * index rely on those indices being current. Several results are stored and read later:
 * updateGroupCounts sets the sizes that getGroupSize, removeSmallGroups and createGroupAverageRow
 * read, and computeColumnMeans sets the means that fillMissingValues uses.
 */
import java.io.IOException;
import java.util.Vector;

/**
 * Holds rows (ValueList), columns (Attribute), groups (Attribute2) and series (AttributeRanking)
 * in raw Vectors. Cell (r, c) is item c of row r, so every column insert, move or removal must be
 * repeated in every row to keep cells aligned. Rows point at groups both by a group index and by a
 * group name, and the two are updated separately. Columns join a series through their series
 * name.
 */
public final class DataTable 
{
/////////////////////////////////
/////////////////////////////////
////
//// Constructor
////
/////////////////////////////////
/////////////////////////////////

    public DataTable() 
    {
        rows = new Vector();
        columns = new Vector();
        groups = new Vector();
        series = new Vector();
        idName = "Id";
        idSelected = false;
    }

	/**
	 * One ValueList per row; the row's name is the key read by getRowKey, indexOfRow and the
	 * key-matching methods.
	 */
	private Vector rows;
	/**
	 * Attribute objects in cell order; each carries the categorical flag, selection, weight,
	 * series name, mean, variance and range used below.
	 */
	private Vector columns;
	/**
	 * Attribute2 objects; a row refers to one of these by position (group index) and by name, and
	 * -1 or "" means no group.
	 */
	private Vector groups;
	/**
	 * AttributeRanking objects; a column joins one when its series name equals the series' name,
	 * and each series also keeps an index list rebuilt by indexOfConflictingSeries.
	 */
	private Vector series;
	/**
	 * Set by selectId or by selectColumnByName matching idName; reset leaves it unchanged.
	 */
	private boolean idSelected;
	/**
	 * "Id" at construction and "" after reset; setSafeIdName stores it with spaces replaced.
	 */
	private String idName;

//////////////////////////////
/////  Global changes

    public final void ensureColumnCapacity(int number) 
    {
        // Reserves room in the column list only; rows are not touched.
        columns.ensureCapacity(number);
    }

    public final void ensureRowCapacity(int number) 
    {
        rows.ensureCapacity(number);
    }

    public final void reset() 
    {
        // Each row list and each series index list is emptied before the outer lists are dropped,
        // so any other holder of those objects, such as a table made by filterByGroup that shares
        // the rows, sees them empty.
        if (columns.size() > 0) {
            columns.clear();
        }
        for (int rows_ = 0; rows_ < rows.size(); rows_++) {
            ((ValueList) rows.get(rows_)).clear();
        }
        if (rows.size() > 0) {
            rows.clear();
        }
        if (groups.size() > 0) {
            groups.clear();
        }
        for (int i = 0; i < series.size(); i++) {
            ((AttributeRanking) series.get(i)).clearIndices();
        }
        if (series.size() > 0) {
            series.clear();
        }
        // The id name becomes empty here, not the constructor's "Id", and idSelected keeps its
        // value.
        idName = "";
    }

    public final DataTable filterByGroup(int index) 
    {
		DataTable sub_table;
        // The new table starts with the constructor's defaults, and its groups, series and id
        // settings are not copied from this one.
        sub_table = new DataTable();
		int rows_total;
        rows_total = getRowCount();
        for (int i = 0; i < rows_total; i++) {
			ValueList vl;
            // Rows are picked by group index, not name, so indices must be current (see
            // relinkRowGroups). The same ValueList objects are added, not copies, so cell edits
            // through either table show in both.
            if ((vl = (ValueList) rows.get(i)).getGroupIndex() == index) {
                sub_table.addRow(vl);
            }
        }
		int columns_total;
        columns_total = getColumnCount();
        for (int i = 0; i < columns_total; i++) {
            // Every column is carried over as the same Attribute object, so flags, weights and
            // names changed through one table change in the other too.
            sub_table.addColumn(getColumn(i));
        }
        return sub_table;
    }

    // Compares the row keys of both tables position by position
    public final boolean hasSameRowKeys(DataTable dt) 
    {
		boolean flag;
		int limit;
        limit = getRowCount();
        // Equal counts and equal keys at every position are both needed; example: keys a, b
        // against b, a give false although the same keys are present.
        if (limit == dt.getRowCount()) {
            flag = true;
            for (int i = 0; flag && i < limit; i++) {
                if (!getRowKey(i).equals(dt.getRowKey(i))) {
                    flag = false;
                }
            }
        } else {
            flag = false;
        }
        if (flag) {
            return true;
        } else {
            return false;
        }
    }

    // Checks that every run of equal row keys appears as one run in dt, in the same order
    public final boolean containsAllRowKeys(DataTable dt) 
    {
		boolean flag1;
		int index;
		int rows1;
		int rows2;
		String key;
        index = 0;
        rows1 = getRowCount();
        rows2 = dt.getRowCount();
        // Walks this table one run of equal keys at a time; keys a, a, b form the runs a and b. An
        // empty table returns true.
        for (int i = 0; i < rows1; i++) {
            key = getRowKey(i);
            // Moves i past the run; on a mismatch at row m, i ends at m + 1, and on reaching the
            // end it ends at the row count. The adjustment below then lets the outer i++ land on
            // m, the first row of the next run, or end the loop.
            for (flag1 = true; i < rows1 && flag1; i++) {
                if (!key.equals(getRowKey(i))) {
                    flag1 = false;
                }
            }
            if (flag1) {
                i--;
            } else {
                i -= 2;
            }
            flag1 = false;
            // Searches dt from index for this key; once found, the very next dt row must hold a
            // different key or the result is false, and that next row becomes the start for the
            // following run. Example: this a, a, b against dt a, b gives true; against dt a, a, b
            // gives false.
            for (int j = index; j < rows2; j++) {
                if (!flag1) {
                    if (key.equals(dt.getRowKey(j))) {
                        flag1 = true;
                    }
                } else {
                    if (key.equals(dt.getRowKey(j))) {
                        return false;
                    }
                    // A match on dt's last row never reaches this line, so index keeps its earlier
                    // value for the next run's search.
                    index = j;
                    j = rows2;
                }
            }
            // A key not found at or after index makes the whole check false.
            if (!flag1) {
                return false;
            }
        }
        return true;
    }

/////////////////////////////////
/////  Series

	public final void addSeries(AttributeRanking ar) 
    {
        series.add(ar);
    }

    /**
     * Sets the series' enabled flag; indexOfFlaggedSeries returns the first enabled series.
     */
    public final void setSeriesFlag(int series_, boolean b) 
    {
        ((AttributeRanking) series.get(series_)).setEnabled(b);
    }

    /**
     * Same as setSeriesFlag(series, false).
     */
    public final void clearSeriesFlag(int series) 
    {
        ((AttributeRanking) this.series.get(series)).setEnabled(false);
    }

    /**
     * Unlinks every column from every series, since links are series names.
     */
    public final void clearColumnSeries() 
    {
		// The series objects and their index lists stay; only the column links are cleared.
		int total;
        total = getColumnCount();
        for (int i = 0; i < total; i++) {
            ((Attribute) columns.get(i)).setSeriesName("");
        }
    }

    public final void removeAllSeries() 
    {
        // Columns keep their series names, so they can name series that no longer exist until
        // clearColumnSeries or setColumnSeries changes them.
        if (hasSeries()) {
            series.clear();
        }
    }

    public final boolean hasSeries() 
    {
        if (series.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final int getSeriesCount() 
    {
        return series.size();
    }

    public final String getSeriesName(int series_) 
    {
        return ((AttributeRanking) series.get(series_)).getName();
    }

    /**
     * The scale is the series' high value.
     */
    public final double getSeriesScale(int series_) 
    {
        return ((AttributeRanking) series.get(series_)).getHighValue();
    }

    /**
     * The offset is the series' low value.
     */
    public final double getSeriesOffset(int series_) 
    {
        return ((AttributeRanking) series.get(series_)).getLowValue();
    }

    public final int indexOfFlaggedSeries() 
    {
		int num_series;
        num_series = series.size();
        // Returns the first enabled series, or -1 when none is enabled or there are no series.
        for (int index = 0; index < num_series; index++) {
            if (((AttributeRanking) series.get(index)).isEnabled()) {
                return index;
            }
        }
        return -1;
    }

    public final int indexOfSeries(String name) 
    {
		int num_series;
        num_series = series.size();
        // Exact, case-sensitive match; with duplicate names the first wins.
        for (int index = 0; index < num_series; index++) {
            if (getSeriesName(index).equals(name)) {
                return index;
            }
        }
        return -1;
    }

    public final AttributeRanking getSeries(int index) 
    {
        return (AttributeRanking) series.get(index);
    }

    public final int indexOfUnusedSeries() 
    {
		int num_series;
        num_series = getSeriesCount();
        // A series is unused when no column's series name equals its name; see isSeriesUsed.
        for (int index = 0; index < num_series; index++) {
            if (!isSeriesUsed(index)) {
                return index;
            }
        }
        return -1;
    }

    public final void writeSeriesData(TextFileWriter output) throws IOException 
    {
		double d;
		double d1;
		String name;
		int s_index;
		int s_tot;
		int column;
		int c_tot;
		Attribute col;
		Double d2;
		Double d3;
		Double d4;
        s_tot = series.size();
        c_tot = getColumnCount();
        // One line per series: name, high value, low value, then the name and weight of each
        // member column in column order, each followed by a space, with ? for NaN. Example: series
        // s, high 2.0, low NaN, one column c of weight 0.5 gives "s 2.0 ? c 0.5 ".
        for (s_index = 0; s_index < s_tot; s_index++) {
			AttributeRanking ranking_;
            name = (ranking_ = (AttributeRanking) series.get(s_index)).getName();
            d1 = ranking_.getLowValue();
            d = ranking_.getHighValue();
            String s = name + " ";
            if ((d2 = new Double(d)).isNaN()) {
                s = s + "? ";
            } else {
                s = s + d2.toString() + " ";
            }
            if ((d3 = new Double(d1)).isNaN()) {
                s = s + "? ";
            } else {
                s = s + d3.toString() + " ";
            }
            for (column = 0; column < c_tot; column++) {
                if ((col = (Attribute) columns.get(column)).getSeriesName().equals(name)) {
                    s = s + col.getName() + " ";
                    if ((d4 = new Double(col.getWeight())).isNaN()) {
                        s += "? ";
                    } else {
                        s = s + d4.toString() + " ";
                    }
                }
            }
            output.writeLine(s);
        }
    }

    public final void removeSeries(int series_) 
    {
		int column;
		int total_columns;
		AttributeRanking ranking_;
		Attribute col;
		String s;
        total_columns = getColumnCount();
        // Columns are unlinked by name before the series leaves the list; later series move down
        // one position, which leaves column links intact because they are names.
        s = (ranking_ = getSeries(series_)).getName();
        for (column = 0; column < total_columns; column++) {
            if ((col = getColumn(column)).getSeriesName().equals(s)) {
                col.setSeriesName("");
            }
        }
        series.remove(series_);
    }

    /**
     * Rebuilds every series' index list from the columns whose series name equals the series
     * name, in column order. Returns the first series whose addIndex refused a column, or -1.
     */
    public final int indexOfConflictingSeries() 
    {
		int index;
		int s;
		int total;
		int cols;
		String s1;
        cols = getColumnCount();
        total = getSeriesCount();
        index = -1;
        // Lists are emptied first so after the call they hold only the columns added in this pass.
        for (s = 0; s < total; s++) {
            ((AttributeRanking) series.get(s)).clearIndices();
        }
        // The scan stops after the first column that produced a refusal, but every series matching
        // that column is still tried, so when several refuse on that column the last of them is
        // returned.
        for (int column = 0; column < cols && index == -1; column++) {
            s1 = getColumnSeriesName(column);
            for (s = 0; s < total; s++) {
                if (!getSeriesName(s).equals(s1)) {
                    continue;
                }
                if (!((AttributeRanking) series.get(s)).addIndex(column)) {
                    index = s;
                }
            }
        }
        return index;
    }

/////////////////////////////////
/////  Group

    public final void addGroup(String text) 
    {
		Attribute2 attribute2;
        // Names are not checked for duplicates here; assignGroupsFromColumn and assignGroups check
        // before calling.
        attribute2 = new Attribute2(text);
        groups.add(attribute2);
    }

    public final void removeAllGroups() 
    {
        // Rows keep their group names and indices; relinkRowGroups afterwards sets every row's
        // index to -1 since no group names remain.
        if (hasGroups()) {
            groups.clear();
        }
    }

    public final void clearRowGroups() 
    {
		ValueList vl;
		int total;
        total = getRowCount();
        // Only rows change; the group list stays as it is.
        for (int index = 0; index < total; index++) {
            (vl = (ValueList) rows.get(index)).setGroupName("");
            vl.setGroupIndex(-1);
        }
    }

    public final boolean hasGroups() 
    {
        if (groups.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final int getGroupCount() 
    {
        return groups.size();
    }

    public final void assignGroupsFromColumn(int index) 
    {
		ValueList vl;
		int totalRows;
		String colText;
        removeAllGroups();
        totalRows = getRowCount();
        removeAllGroups();
        // Groups are created in order of first appearance of each display text; example: rows x,
        // y, x give groups x then y. Empty text creates a group named "", whose rows
        // relinkRowGroups still sets to -1.
        for (int index_ = 0; index_ < totalRows; index_++) {
            colText = (vl = (ValueList) rows.get(index_)).getDisplayText(index);
            // Sets only the row's group name. The row's group index keeps its old value until
            // relinkRowGroups runs.
            vl.setGroupName(colText);
            if (!hasGroupNamed(colText)) {
                addGroup(colText);
            }
        }
    }

    /**
     * Group selection is kept in the group's selected flag.
     */
    public final void setGroupSelected(int index, boolean flag) 
    {
        ((Attribute2) groups.get(index)).setSelected(flag);
    }

    public final double sumGroupValues(int index, int column) 
    {
        double sum;
		ValueList vl;
		int totalRows;
        totalRows = getRowCount();
        sum = 0.0D;
        // Rows are matched by group index; a NaN cell in the group makes the sum NaN. Example:
        // group cells 2 and 3 give 5.0.
        for (int row = 0; row < totalRows; row++) {
            if ((vl = (ValueList) rows.get(row)).getGroupIndex() == index) {
                sum += vl.getNumber(column);
            }
        }

        return sum;
    }

    /**
     * oldName becomes the group's new name and replaces the previous name in the group name of
     * every row that carried it.
     */
    public final void renameGroup(int index, String oldName) 
    {
        Attribute2 attribute2;
		String s;
        s = (attribute2 = (Attribute2) groups.get(index)).getName();
        attribute2.setName(oldName);
		ValueList vl;
		int totalRows;
        totalRows = getRowCount();
        // The group keeps its position, so rows keep their group index and only their names
        // change.
        for (int row = 0; row < totalRows; row++) {
            vl = getRow(row);
            if (s.equals(vl.getGroupName())) {
                vl.setGroupName(oldName);
            }
        }
    }

    public final int indexOfSelectedGroup() 
    {
		int totalGroups;
        totalGroups = groups.size();
        // Returns the first selected group, or -1.
        for (int index = 0; index < totalGroups; index++) {
            if (((Attribute2) groups.get(index)).isSelected()) {
                return index;
            }
        }
        return -1;
    }

    public final boolean isGroupSelected(int index) 
    {
        return ((Attribute2) groups.get(index)).isSelected();
    }

/////////////////////////////////
/////  Group editor

    public final int countSelectedGroups() 
    {
		int count;
		int totalGroups;
        count = 0;
        totalGroups = getGroupCount();
        // Reads the same selected flag that computeGroupSeparation overwrites.
        for (int i = 0; i < totalGroups; i++) {
            if (isGroupSelected(i)) {
                count++;
            }
        }
        return count;
    }

    public final boolean hasGroupNamed(String name) 
    {
		int totalGroups;
        totalGroups = groups.size();
        // Unlike indexOfGroup, an empty name is searched here, so a group named "" is found.
        for (int i = 0; i < totalGroups; i++) {
            if (((Attribute2) groups.get(i)).getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public final int indexOfGroup(String name) 
    {
		int totalGroups;
        totalGroups = groups.size();
        // An empty name is treated as no group, even if a group named "" exists.
        if (name.length() == 0) {
            return -1;
        }
        for (int i = 0; i < totalGroups; i++) {
            if (((Attribute2) groups.get(i)).getName().equals(name)) {
                return i;
            }
        }

        return -1;
    }

/////////////////////////////////
/////  Misc

    public final void setAllGroupCommonValues(String label) 
    {
		int totalGroups;
        totalGroups = getGroupCount();
        // An empty label makes unifyGroupColumnValues start each group from its first row's value.
        for (int i = 0; i < totalGroups; i++) {
            ((Attribute2) groups.get(i)).setCommonValue(label);
        }
    }

    // A group keeps the column value only when all of its rows share it
    public final void unifyGroupColumnValues(int index) 
    {
		// A non-empty common value already on the group must equal every row's value, or it is
		// cleared. A group with no rows keeps its common value. Example: rows "a", "a" give "a";
		// rows "a", "b" give "".
		Attribute2 attribute2;
		ValueList vl;
		String s;
		String value;
		int totalRows;
		int totalGroups;
		int mismatch;
        totalRows = getRowCount();
        totalGroups = getGroupCount();
        mismatch = 0;
        for (int i_ = 0; i_ < totalGroups; i_++) {
            s = (attribute2 = (Attribute2) groups.get(i_)).getCommonValue();
            mismatch = 0;
            // Rows are matched by group index, so indices must be current before this runs.
            for (int j = 0; j < totalRows; j++) {
                if ((vl = (ValueList) rows.get(j)).getGroupIndex() == i_) {
                    value = vl.getString(index);
                    if (s.equals("")) {
                        s = value;
                    } else if (!value.equals(s)) {
                        // Ends the row scan on the first mismatch.
                        j = totalRows + 10;
                        mismatch = 1;
                    }
                }
            }

            if (mismatch != 0) {
                attribute2.setCommonValue("");
            } else {
                attribute2.setCommonValue(s);
            }
        }
    }

    public final void computeGroupRanges(int index) 
    {
		double value;
		Attribute2 attribute2;
		int totalGroups;
		int totalRows;
		int group_index;
        totalGroups = getGroupCount();
        // Every group is reset before the rows are read, so a group with no rows keeps these
        // starting values.
        for (group_index = 0; group_index < totalGroups; group_index++) {
            (attribute2 = (Attribute2) groups.get(group_index)).setMinValue(Double.NEGATIVE_INFINITY);
            attribute2.setMaxValue(Double.POSITIVE_INFINITY);
        }
		ValueList vl;
        totalRows = getRowCount();
        for (int row = 0; row < totalRows; row++) {
            // Rows without a group (index -1) are skipped; the index picks the group, so it must
            // be current.
            if ((group_index = (vl = (ValueList) rows.get(row)).getGroupIndex()) == -1) {
                continue;
            }
            value = vl.getNumber(index);
            attribute2 = (Attribute2) groups.get(group_index);
            if (value > attribute2.getMinValue()) {
                attribute2.setMinValue(value);
            }
            if (value < attribute2.getMaxValue()) {
                attribute2.setMaxValue(value);
            }
        }
    }

    public final void deselectAllGroups() 
    {
		int total_groups;
        total_groups = groups.size();
        for (int idx = 0; idx < total_groups; idx++) {
            ((Attribute2) groups.get(idx)).setSelected(false);
        }
    }

    public final boolean hasOtherRowWithValue(int group_index, String text, int column) 
    {
		// Only rows outside the given group are examined, comparing getString text; rows with
		// index -1 count as outside unless group_index is -1. Example: "x" in a row of group 2,
		// asked for group 1, gives true.
		ValueList vl;
		int row_tot;
        row_tot = getRowCount();
        for (int row = 0; row < row_tot; row++) {
            if ((vl = (ValueList) rows.get(row)).getGroupIndex() == group_index) {
                continue;
            }
            if (vl.getString(column).equals(text)) {
                return true;
            }
        }
        return false;
    }

/////////////////////////////////
/////  Group matching

    // Flags each group whose value range overlaps no other group's range
    public final void computeGroupSeparation() 
    {
		Attribute2 g1;
		Attribute2 g2;
		double min1;
		double max1;
		double min2;
		double max2;
		int g;
		int g_tot;
		int g_index;
		boolean flag;
        g_tot = groups.size();
        g_index = 0;
        // Reading index 0 before the loop means an empty group list throws
        // ArrayIndexOutOfBoundsException, so at least one group is required.
        g1 = (Attribute2) groups.get(g_index);
        min1 = 0.0D;
        max1 = 0.0D;
        min2 = 0.0D;
        max2 = 0.0D;
        for (int i = 0; i < g_tot; i++) {
            // Uses the stored min and max values, as set by computeGroupRanges.
            min1 = (g1 = (Attribute2) groups.get(i)).getMinValue();
            max1 = g1.getMaxValue();
            flag = true;
            for (g = 0; g < g_tot; g++) {
                if (g != i) {
                    min2 = (g2 = (Attribute2) groups.get(g)).getMinValue();
                    max2 = g2.getMaxValue();
                    if (min2 >= max1 && min2 <= min1 || max2 >= max1 && max2 <= min1 || min2 <= max1 && min2 >= min1
                            || max2 <= max1 && max2 >= min1 || min2 >= max1 && max2 <= min1 || min2 >= min1 && max2 <= max1) {
                        // Pushing g past g_tot ends the comparison at the first overlapping group.
                        g = g_tot + 5;
                        flag = false;
                    }
                }
            }

            // Writes through the same selected flag that setGroupSelected and deselectAllGroups
            // use, so this replaces any current group selection.
            g1.setSelected(flag);
        }
    }

/////////////////////////////////
/////  Group utilities

    public final Attribute2 getGroup(int index) 
    {
        return (Attribute2) groups.get(index);
    }

    public final String getGroupName(int index) 
    {
        return ((Attribute2) groups.get(index)).getName();
    }

    /**
     * Rows are detached by group name, not by index.
     */
    public final void removeGroup(int index) 
    {
		ValueList vl;
		String name;
		int totalRows;
        totalRows = getRowCount();
        name = ((Attribute2) groups.get(index)).getName();
        // Rows of later groups keep their old index, which now refers to the next group down;
        // relinkRowGroups recomputes indices from names.
        for (int i = 0; i < totalRows; i++) {
            if ((vl = (ValueList) rows.get(i)).getGroupName().equals(name)) {
                vl.setGroupName("");
                vl.setGroupIndex(-1);
            }
        }
        groups.remove(index);
    }

    public final void removeSmallGroups() 
    {
        // Uses the stored size from updateGroupCounts, not a live count; groups of size 0 or 1 go,
        // and i steps back because the next group has moved into slot i. Example: sizes 1, 3, 0
        // leave only the group of size 3.
        for (int i = 0; i < getGroupCount(); i++) {
            if (getGroupSize(i) > 1) {
                continue;
            }
            removeGroup(i);
            i--;
        }
    }

    public final void assignGroups(ConditionList conditions, ProgressMonitor progress) 
    {
		ValueList vl;
		String value_grp;
		int index_grp;
		int totalRows;
        totalRows = getRowCount();
        // Groups are rebuilt, so group positions follow the order in which each class name is
        // first returned for a row.
        removeAllGroups();
        for (int rowno = 0; rowno < totalRows; rowno++) {
            vl = (ValueList) rows.get(rowno);
            // An empty class name leaves the row ungrouped, with name "" and index -1.
            if ((value_grp = conditions.findMatchingClass(vl)).length() != 0) {
                if ((index_grp = indexOfGroup(value_grp)) == -1) {
                    addGroup(value_grp);
                    vl.setGroupName(value_grp);
                    // The new group is last in the list, so its position is the count minus one.
                    vl.setGroupIndex(getGroupCount() - 1);
                } else {
                    vl.setGroupName(value_grp);
                    vl.setGroupIndex(index_grp);
                }
            } else {
                vl.setGroupName("");
                vl.setGroupIndex(-1);
            }

            // The monitor advances one step for every row, grouped or not.
            progress.setProgress(progress.getProgress() + 1);
        }
    }

/////////////////////////////////
/////  Group output

    public final void writeGroups(TextFileWriter output) throws IOException 
    {
		String group_name;
		String group_desc;
		int row;
		int group_total;
		int hasRows;
		int row_tot;
        group_total = groups.size();
        row_tot = getRowCount();
        hasRows = 0;
        output.write("(");
        // Rows are matched by group name. Example: group g with rows r1 and r2 gives the line
        // "(|g|(r1 r2 ))"; the whole list is wrapped in one pair of parentheses.
        for (int i = 0; i < group_total; i++) {
            group_name = getGroupName(i);
            group_desc = "(|" + group_name + "|(";
            for (row = 0; row < row_tot; row++) {
                if (getRowGroupName(row).equals(group_name)) {
                    group_desc = group_desc + getRowKey(row) + " ";
                    hasRows = 1;
                }
            }

            // Groups whose name matches no row's group name are left out, and the flag is reset for
            // the next group.
            if (hasRows == 1) {
                output.writeLine(group_desc + "))");
                hasRows = 0;
            }
        }

        output.write(")");
    }

    public final int countMatchingRows(String name, int index, int group_index) 
    {
		int count;
		ValueList vl;
		int totalRows;
        totalRows = getRowCount();
        count = 0;
        for (int row = 0; row < totalRows; row++) {
            // Counts rows with the given group index whose display text in column index equals
            // name.
            if ((vl = (ValueList) rows.get(row)).getGroupIndex() == group_index && vl.getDisplayText(index).equals(name)) {
                count++;
            }
        }

        return count;
    }

    public final boolean hasMatchingRow(String name, int index, int group_index) 
    {
		ValueList vl;
		int totalRows;
        totalRows = getRowCount();
        for (int row = 0; row < totalRows; row++) {
            // Same test as countMatchingRows, stopping at the first hit.
            if ((vl = (ValueList) rows.get(row)).getGroupIndex() == group_index && vl.getDisplayText(index).equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first group whose name no row's group name matches, or -1.
     */
    public final int findGroupWithoutRows() 
    {
		int success_value;
		String group_name;
		int group;
		int groupCount;
		int rowCount;
        groupCount = getGroupCount();
        rowCount = getRowCount();
        success_value = -1;
		int non_empty;
        for (group = 0; group < groupCount; group++) {
            group_name = getGroupName(group);
            // Rows are matched by group name, not by group index.
            for (non_empty = 0; non_empty < rowCount; non_empty++) {
                if (((ValueList) rows.get(non_empty)).getGroupName().equals(group_name)) {
                    non_empty = rowCount + 1;
                }
            }

            // the counter only ends at rowCount + 2 when a row of this group was found
            if (non_empty != rowCount + 2) {
                success_value = group;
                // Setting group to groupCount ends the outer loop after the first group without
                // rows.
                group = groupCount;
            }
        }

        return success_value;
    }

/////////////////////////////////
/////  Column selection

    public final void clearColumnSelection() 
    {
		int colCount;
        colCount = getColumnCount();
        for (int index = 0; index < colCount; index++) {
            ((Attribute) columns.get(index)).deselect();
        }
    }

    public final int countSelectedColumns() 
    {
		int count;
		int colCount;
        count = 0;
        colCount = getColumnCount();
        for (int index = 0; index < colCount; index++) {
            // Counts columns only; the id selection is separate.
            if (((Attribute) columns.get(index)).isSelected()) {
                count++;
            }
        }
        return count;
    }

/////////////////////////////////
/////  Column

    public final void addColumn(Attribute column) 
    {
        columns.add(column);
    }

    public final void moveColumn(int from, int to) 
    {
        Attribute column;
        // The column is fetched before the from == to test, so an out-of-range from throws even
        // when nothing would move.
        column = (Attribute) columns.get(from);
        if (from == to) {
            return;
        }
        // Removing and then inserting means to is a position in the shortened list; example: A, B,
        // C with from 0 and to 2 give B, C, A. Every row's moveItem makes the same move so cells
        // stay under their columns.
        columns.remove(from);
        columns.add(to, column);
		int total;
        total = getRowCount();
        for (int i = 0; i < total; i++) {
            ((ValueList) rows.get(i)).moveItem(from, to);
        }
    }

    public final void removeColumn(int index) 
    {
        // The cell at index is removed from every row as well, so later columns and cells shift
        // down together.
        columns.remove(index);
		int rowCount;
        rowCount = getRowCount();
        for (int row = 0; row < rowCount; row++) {
            ((ValueList) rows.get(row)).removeAt(index);
        }
    }

    public final String getMostFrequentValue(int index, int group_index) 
    {
		Vector values_vec;
		int row;
		String separated;
		int candidate_index;
		int distinct_tot;
		int[] total;
		int rowCount;
		ValueList vl;
        // Candidates are the distinct display texts over all rows, so values absent from the group
        // count zero.
        values_vec = getDistinctValues(index);
        rowCount = getRowCount();
        distinct_tot = values_vec.size();
        total = new int[distinct_tot];
        for (row = 0; row < distinct_tot; row++) {
            total[row] = 0;
        }

        for (row = 0; row < rowCount; row++) {
            // Rows are matched by group index.
            if ((vl = (ValueList) rows.get(row)).getGroupIndex() != group_index) {
                continue;
            }
            separated = vl.getDisplayText(index);
            for (int group = 0; group < distinct_tot; group++) {
                if (((String) values_vec.get(group)).equals(separated)) {
                    total[group]++;
                    group = distinct_tot;
                }
            }

        }

        candidate_index = 0;
        int j = 0;
        for (int group2 = 0; group2 < distinct_tot; group2++) {
            // The <= keeps the later of tied counts; example: candidates a, b, c with counts 1, 2,
            // 2 give c. A group with no rows returns the last candidate, and a table with no rows
            // has no candidates, so get(0) throws.
            if (j <= total[group2]) {
                candidate_index = group2;
                j = total[candidate_index];
            }
        }

        return (String) values_vec.get(candidate_index);
    }

    public final void selectId() 
    {
        idSelected = true;
    }

    public final void deselectId() 
    {
        idSelected = false;
    }

    public final boolean isIdSelected() 
    {
        return idSelected;
    }

/////////////////////////////////
/////  Column merge

    public final void copyColumnFrom(DataTable dt, int index) 
    {
		Attribute newAttribute;
		Attribute sourceAttribute;
		int total;
        // Row i here takes row i of dt by position, not by key, so dt needs at least as many rows.
        // The new Attribute copies only the name and categorical flag.
        total = getRowCount();
        sourceAttribute = dt.getColumn(index);
        (newAttribute = new Attribute(sourceAttribute.getName())).setCategorical(sourceAttribute.isCategorical());
        if (sourceAttribute.isCategorical()) {
            for (int i_ = 0; i_ < total; i_++) {
                ((ValueList) rows.get(i_)).insertText(getColumnCount(), dt.getDisplayValue(i_, index));
            }
        } else {
            for (int i_ = 0; i_ < total; i_++) {
                ((ValueList) rows.get(i_)).insertNumberOrAppend(getColumnCount(), dt.getValue(i_, index));
            }
        }
        insertColumnObject(getColumnCount(), newAttribute);
    }

    /**
     * Marks only the first column whose display name matches as selected. Matching the id name
     * selects the id.
     */
    public final void selectColumnByName(String name) 
    {
		Attribute at;
		int total;
        total = getColumnCount();
        for (int index = 0; index < total; index++) {
            // Display names are compared here, while hasColumnNamed, findColumn and indexOfColumn
            // compare getName.
            if ((at = (Attribute) columns.get(index)).getDisplayName().equals(name)) {
                at.select();
                index = total;
            }
        }

        // The id check runs even when a column already matched.
        if (name.equals(idName)) {
            idSelected = true;
        }
    }

    public final void selectColumn(int index) 
    {
        ((Attribute) columns.get(index)).select();
    }

    public final void deselectColumn(int index) 
    {
        ((Attribute) columns.get(index)).deselect();
    }

    public final Vector getDistinctValues(int index) 
    {
		Vector values_vector;
		String value;
		boolean flag;
		int rowCount;
		int valueCount;
        rowCount = getRowCount();
        // Display texts are kept in order of first appearance; example: x, y, x give [x, y]. The
        // result is a new Vector.
        values_vector = new Vector();
        for (int i_ = 0; i_ < rowCount; i_++) {
            value = ((ValueList) rows.get(i_)).getDisplayText(index);
            flag = true;
            valueCount = values_vector.size();
            for (int var_index = 0; var_index < valueCount; var_index++) {
                if (((String) values_vector.get(var_index)).equals(value)) {
                    flag = false;
                    var_index = valueCount;
                }
            }

            if (flag) {
                values_vector.addElement(value);
            }
        }

        return values_vector;
    }

    public final boolean hasColumnNamed(String name) 
    {
		int totalColumns;
        totalColumns = getColumnCount();
        for (int i = 0; i < totalColumns; i++) {
            if (name.equals(getColumnLabel(i))) {
                return true;
            }
        }

        return false;
    }

    public final boolean isColumnSelected(int index) 
    {
        return ((Attribute) columns.get(index)).isSelected();
    }

    public final int indexOfSelectedColumn() 
    {
		int totalColumns;
        totalColumns = getColumnCount();
        for (int index = 0; index < totalColumns; index++) {
            // Returns the first selected column, or -1.
            if (((Attribute) columns.get(index)).isSelected()) {
                return index;
            }
        }

        return -1;
    }

/////////////////////////////////
/////  Column change

    public final void insertColumnWithDefaults(int index, String name) 
    {
		int i_;
		int total;
        insertNewColumn(index, name);
        markColumnCategorical(index);
        total = getRowCount();
        // Every row gets "?" text at the same position, matching the categorical column just
        // added.
        for (i_ = 0; i_ < total; i_++) {
            ((ValueList) rows.get(i_)).insertText(index, "?");
        }

    }

/////////////////////////////////
/////  Column insertion

    public final void insertNewColumn(int index, String name) 
    {
		Attribute new_col;
        new_col = new Attribute(name);
        // An index at or past the end appends; only the column list changes, so callers insert the
        // cells into every row themselves.
        if (columns.size() > index) {
            columns.add(index, new_col);
        } else {
            columns.addElement(new_col);
        }
    }

    public final void insertColumnObject(int index, Attribute column) 
    {
        // Same placement rule as insertNewColumn, for a prepared Attribute.
        if (columns.size() > index) {
            columns.add(index, column);
        } else {
            columns.addElement(column);
        }
    }

/////////////////////////////////
/////  Table access

    public final String getColumnLabel(int index) 
    {
        return ((Attribute) columns.get(index)).getName();
    }

    public final String getAlternativeName(int index) 
    {
        return ((Attribute) columns.get(index)).getAlternativeName();
    }

    public final void setAlternativeName(int index, String format) 
    {
        ((Attribute) columns.get(index)).setAlternativeName(format);
    }

    public final double getColumnMax(int index) 
    {
		double value;
		double max_value;
		int total;
        total = getRowCount();
        // NaN cells fail the comparison and are skipped; with no rows or only NaN cells, -infinity
        // is returned.
        max_value = Double.NEGATIVE_INFINITY;
        for (int i_ = 0; i_ < total; i_++) {
            if ((value = getValue(i_, index)) > max_value) {
                max_value = value;
            }
        }

        return max_value;
    }

    public final double getColumnMin(int index) 
    {
		double value;
		double min_value;
		int total;
        total = getRowCount();
        // NaN cells are skipped the same way; with no numbers, +infinity is returned.
        min_value = Double.POSITIVE_INFINITY;
        for (int i_ = 0; i_ < total; i_++) {
            if ((value = getValue(i_, index)) < min_value) {
                min_value = value;
            }
        }

        return min_value;
    }

    public final Attribute getColumn(int index) 
    {
        return (Attribute) columns.get(index);
    }

    /**
     * writeSeriesData and minWeightOfSeries read the column weight too.
     */
    public final double getColumnWeight(int index) 
    {
        return ((Attribute) columns.get(index)).getWeight();
    }

    public final void setColumnWeight(int index, double weight) 
    {
        ((Attribute) columns.get(index)).setWeight(weight);
    }

/////////////////////////////////
/////  Column attribute

    public final void setColumnSeries(int index, int series_) 
    {
		Attribute col;
        col = (Attribute) columns.get(index);
        // A negative series_ unlinks the column; otherwise the link is the series' current name,
        // not its position.
        if (series_ >= 0) {
            col.setSeriesName(((AttributeRanking) series.get(series_)).getName());
        } else {
            col.setSeriesName("");
        }
    }

    public final Attribute findColumn(String name) 
    {
		Attribute attribute;
		int numberOfColumns;
        numberOfColumns = getColumnCount();
        for (int index = 0; index < numberOfColumns; index++) {
            // Returns the first column with that name, or null.
            if ((attribute = (Attribute) columns.get(index)).getName().equals(name)) {
                return attribute;
            }
        }

        return null;
    }

    public final int indexOfColumn(String s) 
    {
		int column_index;
		int colCount;
        colCount = getColumnCount();
        column_index = -1;
        for (int column = 0; column < colCount; column++) {
            // First match wins; jumping past colCount ends the scan.
            if (((Attribute) columns.get(column)).getName().equals(s)) {
                column_index = column;
                column = colCount;
            }
        }

        return column_index;
    }

    /**
     * This marks the column categorical; markColumnNumerical marks it numerical.
     */
    public final void markColumnCategorical(int index) 
    {
        ((Attribute) columns.get(index)).markCategorical();
    }

    /**
     * Only the flag changes, unlike makeColumnNumerical, which also converts the cells.
     */
    public final void markColumnNumerical(int index) 
    {
        ((Attribute) columns.get(index)).markNumerical();
    }

/////////////////////////////////
/////  Misc

    public final int countDistinctValues(int index) 
    {
		int result;
		String s;
		String[] values;
		int numberOfRows;
        numberOfRows = getRowCount();
        result = 0;
        // The array fills from the front and the first null slot marks its end, so each row scans
        // until its text or a free slot. Example: a, b, a fill a, b and give 2. Display text is
        // used, so 3.0 and 3 both count as "3".
        values = new String[numberOfRows];
        for (int row = 0; row < numberOfRows; row++) {
            s = getDisplayValue(row, index);
            for (int i_ = 0; i_ < numberOfRows; i_++) {
                if (values[i_] == null) {
                    values[i_] = s;
                    i_ = numberOfRows;
                    result++;
                } else if (s.equals(values[i_])) {
                    i_ = numberOfRows;
                }
            }

        }

        return result;
    }

    public final String getColumnSeriesName(int index) 
    {
		Attribute col;
        col = getColumn(index);
        return col.getSeriesName();
    }

    public final int countColumnsForSeries(int index) 
    {
		int count;
		int total_columns;
		AttributeRanking ranking_;
		String value;
        total_columns = getColumnCount();
        count = 0;
        value = (ranking_ = getSeries(index)).getName();
        for (int column = 0; column < total_columns; column++) {
            // Columns are counted by series name, not by the series' index list.
            if (getColumn(column).getSeriesName().equals(value)) {
                count++;
            }
        }

        return count;
    }

    public final boolean isSeriesUsed(int index) 
    {
		int total_columns;
		AttributeRanking ranking_;
		String value;
        total_columns = getColumnCount();
        value = (ranking_ = getSeries(index)).getName();
        for (int column = 0; column < total_columns; column++) {
            // Stops at the first column naming this series.
            if (getColumn(column).getSeriesName().equals(value)) {
                return true;
            }
        }

        return false;
    }

    public final int getSeriesSize(int index) 
    {
        // The index list is the one indexOfConflictingSeries rebuilds, so it reflects links as of
        // its last run.
        return ((AttributeRanking) this.series.get(index)).count();
    }

    public final int getSeriesAttribute(int pos, int index) 
    {
        // Returns the column index stored at position pos of the series' index list.
        return ((AttributeRanking) series.get(index)).indexAt(pos);
    }

    public final double minWeightOfSeries(String name) 
    {
		Attribute col;
		double min_value;
		double value;
		int total_columns;
        total_columns = getColumnCount();
        min_value = Double.POSITIVE_INFINITY;
        for (int column = 0; column < total_columns; column++) {
            if ((col = getColumn(column)).getSeriesName().equals(name)) {
                value = getColumnWeight(column);
                // NaN weights are skipped; with no matching columns the result is +infinity.
                if (!Double.isNaN(value) && min_value > value) {
                    min_value = value;
                }
            }
        }

        return min_value;
    }

    public final double maxWeightOfSeries(String name) 
    {
		Attribute col;
		double max_value;
		int total_columns;
		double value;
        total_columns = getColumnCount();
        max_value = Double.NEGATIVE_INFINITY;
        for (int column = 0; column < total_columns; column++) {
            if ((col = getColumn(column)).getSeriesName().equals(name)) {
                value = getColumnWeight(column);
                // NaN weights are skipped; with no matching columns the result is -infinity.
                if (!Double.isNaN(value) && max_value < value) {
                    max_value = value;
                }
            }
        }

        return max_value;
    }

    // Appends a column of dt, copying values to rows whose keys match in order
    public final void mergeColumnFrom(DataTable dt, int index) 
    {
		Attribute col;
		String s;
		int totalRows;
		int sourceRowCount;
		int row;
		int my_row;
        my_row = 0;
        totalRows = getRowCount();
        sourceRowCount = dt.getRowCount();
        col = dt.getColumn(index);
        // dt's own Attribute object is added, shared by both tables, and placed last, so
        // getColumnCount() - 1 below is its position.
        insertColumnObject(getColumnCount(), col);
        // my_row is the first row here not yet matched, and both tables are walked in key order.
        // Each dt row fills the run of consecutive rows from my_row with its key. Example: this a,
        // a, b and dt a, b: dt row a fills rows 0 and 1, dt row b fills row 2.
        for (int rowTot = 0; rowTot < sourceRowCount && my_row < totalRows; rowTot++) {
            s = dt.getRowKey(rowTot);
            for (row = my_row; row < totalRows; row++) {
                if (s.equals(getRowKey(row))) {
                    if (col.isCategorical()) {
                        (getRow(row)).insertText(getColumnCount() - 1, dt.getDisplayValue(rowTot, index));
                    } else {
                        (getRow(row)).insertNumberOrAppend(getColumnCount() - 1, dt.getValue(rowTot, index));
                    }
                } else {
                    // When the row at my_row itself does not match, my_row stays put and the next
                    // dt row is tried against it.
                    my_row = row;
                    row = totalRows + 1;
                }
            }

            // The run reached the last row, so no rows remain and the outer loop stops.
            if (row == totalRows) {
                my_row = totalRows;
            }
        }
    }

    // type: 1 = sum, 2 = difference, 3 = maximum, 4 = minimum
    public final void addDerivedColumn(int type, int vindex1, int vindex2, int dindex, String name) 
    {
		Attribute newColumn;
		ValueList vl;
		double value1;
		double value2;
		double new_value;
		int rowCount;
        rowCount = getRowCount();
        // Set once outside the loop, so an unknown type leaves 0.0 for the first row and repeats
        // the previous row's value after that.
        new_value = 0.0D;
        (newColumn = new Attribute(name)).markNumerical();
        // The column enters the list before the loop, but each row reads vindex1 and vindex2
        // before its own cell is inserted, so both indices are positions before the insert.
        insertColumnObject(dindex, newColumn);
        for (int i = 0; i < rowCount; i++) {
            value1 = (vl = (ValueList) rows.get(i)).getNumber(vindex1);
            value2 = vl.getNumber(vindex2);
            // Example: values 2 and 5 give 7 for type 1, -3 for type 2, 5 for type 3 and 2 for
            // type 4.
            switch (type) {
                case 1:
                    new_value = value1 + value2;
                    break;

                case 2:
                    new_value = value1 - value2;
                    break;

                case 3:
                    new_value = maxOfPair(value1, value2);
                    break;

                case 4:
                    new_value = minOfPair(value1, value2);
                    break;

                default:
                    break;
            }
            vl.insertNumberOrAppend(dindex, new_value);
        }
    }

/////////////////////////////////
/////  Numbers/categories detection

    public final void syncColumnTypes() 
    {
		Attribute column;
		int totalColumns;
        totalColumns = getColumnCount();
        for (int index = 0; index < totalColumns; index++) {
            // A column is nominal once any cell text holds a character other than a digit, '.',
            // ',' or '-'; cells are converted only when the flag disagrees with that finding.
            if (isNominalColumn(index)) {
                if (!(column = (Attribute) columns.get(index)).isCategorical()) {
                    makeColumnCategorical(index);
                }
            } else if (((Attribute) columns.get(index)).isCategorical()) {
                makeColumnNumerical(index);
            }
        }
    }

    public final boolean isNominalColumn(int index) 
    {
		int totalRows;
        totalRows = getRowCount();
        for (int row = 0; row < totalRows; row++) {
            // Empty and "?" cells give -1 and do not count; example: "12", "?", "ab" make the
            // column nominal because of "ab".
            if (classifyCellText(getDisplayValue(row, index)) == 1) {
                return true;
            }
        }

        return false;
    }

/////////////////////////////////
/////  Numerical profiling

    public final void computeColumnVariance() 
    {
		// Divides squared differences by row count minus one and stores the sum with setVariance.
		// Example: 2 and 4 with mean 3 give (1 + 1) / 1 = 2.0. A NaN cell makes the sum NaN,
		// although the mean skipped it.
		int total_columns;
		double column_variance;
		double mean;
		double count;
		int total_rows;
		int column;
		int row;
		Attribute column_meta;
        total_columns = getColumnCount();
        total_rows = getRowCount();
        // With a single row the divisor is 0, so each term is 0/0 and the stored variance is NaN;
        // with no rows nothing is summed and 1.0 is stored.
        count = total_rows - 1;
        column_variance = 0.0;
        // Means are recomputed first, so the variance uses means matching the current cells.
        computeColumnMeans();
        for (column = 0; column < total_columns; column++) {
            if (!(column_meta = (Attribute) columns.get(column)).isCategorical()) {
                mean = column_meta.getMean();
                for (row = 0; row < total_rows; row++) {
                    column_variance += Math.pow(getValue(row, column) - mean, 2D) / count;
                }

                // A total of exactly zero, as for a constant column, is stored as 1.0 instead.
                if (column_variance != 0.0D) {
                    column_meta.setVariance(column_variance);
                } else {
                    column_meta.setVariance(1.0D);
                }
                column_variance = 0.0D;
            }
        }
    }

    /**
     * Stores max minus min of each numeric column with setRange, ignoring NaN cells. Example: 2,
     * 5, NaN gives 3.0. A column with no numbers gives -infinity minus +infinity, which is
     * -infinity.
     */
    public final void computeColumnRange() 
    {
		int totalColumns;
		double columnMax;
		double columnMin;
		double columnRange;
		int totalRows;
		int i_;
		int j_;
		double value;
		Attribute col;
        totalColumns = getColumnCount();
        totalRows = getRowCount();
        for (i_ = 0; i_ < totalColumns; i_++) {
            if (!(col = (Attribute) columns.get(i_)).isCategorical()) {
                columnMax = Double.NEGATIVE_INFINITY;
                columnMin = Double.POSITIVE_INFINITY;
                for (j_ = 0; j_ < totalRows; j_++) {
                    value = getValue(j_, i_);
                    if (columnMax < value) {
                        columnMax = value;
                    }
                    if (columnMin > value) {
                        columnMin = value;
                    }
                }
                columnRange = columnMax - columnMin;
                // A constant column has range 0 and gets 1.0 instead; example: 4, 4, 4 stores 1.0.
                if (columnRange != 0.0D) {
                    col.setRange(columnMax - columnMin);
                } else {
                    col.setRange(1.0D);
                }
            }
        }
    }

/////////////////////////////////
/////  Row touch-up

    public final void setRowName(int index, String name) 
    {
        ((ValueList) rows.get(index)).setName(name);
    }

    public final void addNamedRow(int index, String name) 
    {
		ValueList row_;
        // Unlike insertNamedRowAt, no cells are inserted here, and an index above the row count
        // makes Vector.add throw.
        row_ = new ValueList(name, columns.size());
        rows.add(index, row_);
    }

    public final void insertRow(int index, ValueList row_) 
    {
        // The caller supplies a row whose cells already match the columns; an index above the row
        // count throws.
        rows.add(index, row_);
    }

    public final void insertNamedRowAt(int index, String name) 
    {
		ValueList row_;
		int i;
		int columnsCount;
        columnsCount = getColumnCount();
        row_ = new ValueList(name, columnsCount);
        // Each cell gets the missing marker for its column type: "?" text for categorical, NaN for
        // numeric.
        for (i = 0; i < columnsCount; i++) {
            if (isColumnCategorical(i)) {
                row_.insertText(i, "?");
            } else {
                row_.insertNumber(i, Double.NaN);
            }
        }

        // An index at or past the end appends.
        if (index < getRowCount()) {
            rows.insertElementAt(row_, index);
        } else {
            rows.addElement(row_);
        }
    }

    public final void unflagRow(int index) 
    {
        ((ValueList) rows.get(index)).markUnflagged();
    }

    public final void unflagAllRows() 
    {
		int total;
        total = getRowCount();
        for (int i_ = 0; i_ < total; i_++) {
            ((ValueList) rows.get(i_)).markUnflagged();
        }
    }

    public final void removeRow(int index) 
    {
        ((ValueList) rows.get(index)).clear();
        rows.remove(index);
    }

    public final int indexOfRow(String name) 
    {
		int totalRows;
        totalRows = getRowCount();
        for (int row = 0; row < totalRows; row++) {
            // Returns the first row with that key, or -1.
            if (getRowKey(row).equals(name)) {
                return row;
            }
        }

        return -1;
    }

/////////////////////////////////
/////  Data Record/Unit

    public final void setRowGroup(int rowIndex, int groupIndex) 
    {
        // Keeps name and index in step: -1 clears both, otherwise both are copied from the group
        // at groupIndex.
        if (groupIndex == -1) {
			ValueList vl;
            (vl = (ValueList) rows.get(rowIndex)).setGroupName("");
            vl.setGroupIndex(-1);
        } else {
			Attribute2 attr2;
            attr2 = (Attribute2) groups.get(groupIndex);
			ValueList vl;
            (vl = (ValueList) rows.get(rowIndex)).setGroupName(attr2.getName());
            vl.setGroupIndex(groupIndex);
        }
    }

    public final boolean hasUngroupedRow() 
    {
		int total;
        total = getRowCount();
        for (int i = 0; i < total; i++) {
            // Tests the group name, not the index.
            if (((ValueList) rows.get(i)).getGroupName().equals("")) {
                return true;
            }
        }

        return false;
    }

    public final ValueList getRow(int index) 
    {
        return (ValueList) rows.get(index);
    }

    public final String getRowGroupName(int index) 
    {
        return ((ValueList) rows.get(index)).getGroupName();
    }

    public final boolean isRowFlagged(int index) 
    {
        return ((ValueList) rows.get(index)).isFlagged();
    }

    public final void flagRow(int row) 
    {
        ((ValueList) rows.get(row)).markFlagged();
    }

    public final int indexOfFlaggedRow() 
    {
		int totalRows;
        totalRows = getRowCount();
        for (int row = 0; row < totalRows; row++) {
            // Returns the first flagged row, or -1.
            if (((ValueList) rows.get(row)).isFlagged()) {
                return row;
            }
        }

        return -1;
    }

    /**
     * Stores each row's current position through setId; the numbers go stale after rows are
     * inserted or removed.
     */
    public final void updateRowIds() 
    {
		int total_rows;
        total_rows = getRowCount();
        for (int row = 0; row < total_rows; row++) {
            ((ValueList) rows.get(row)).setId(row);
        }
    }

    public final int getRowGroup(int index) 
    {
        return ((ValueList) rows.get(index)).getGroupIndex();
    }

    // Returns the row of the row_index-th member of the group, or -1
    public final int findRowInGroup(int group_index, int row_index) 
    {
		int total_rows;
        total_rows = getRowCount();
        // row_index counts members from zero; example: members at rows 2, 5, 7 with row_index 1
        // give 5.
        for (int row = 0; row < total_rows; row++) {
            if (getRowGroup(row) == group_index) {
                if (row_index == 0) {
                    return row;
                }
                row_index--;
            }
        }

        return -1;
    }

    public final int findRowInGroupFrom(int group_index, int row_index, int start_row) 
    {
		int total_rows;
        total_rows = getRowCount();
        // Counting starts at start_row; example: members at 2, 5, 7 with start_row 3 and row_index
        // 0 give 5.
        for (int row = start_row; row < total_rows; row++) {
            if (getRowGroup(row) == group_index) {
                if (row_index == 0) {
                    return row;
                }
                row_index--;
            }
        }

        return -1;
    }

    /**
     * Recomputes each row's group index from its group name, using the first group with that name.
     * An empty or unknown name gives -1.
     */
    public final void relinkRowGroups() 
    {
		String row_group_name;
		ValueList vl;
		int row;
		int group;
		int row_total;
		int group_total;
		boolean flag;
        group_total = getGroupCount();
        row_total = getRowCount();
        for (row = 0; row < row_total; row++) {
            if (!(row_group_name = (vl = (ValueList) rows.get(row)).getGroupName()).equals("")) {
                flag = true;
                for (group = 0; group < group_total; group++) {
                    if (getGroupName(group).equals(row_group_name)) {
                        vl.setGroupIndex(group);
                        group = group_total;
                        flag = false;
                    }
                }

                if (flag) {
                    vl.setGroupIndex(-1);
                }
                continue;
            }
            vl.setGroupIndex(-1);
        }

    }

    public final int getGroupSize(int index) 
    {
        return ((Attribute2) groups.get(index)).getSize();
    }

    public final void updateGroupCounts() 
    {
		// Sizes are counted by group name and stored; getGroupSize, removeSmallGroups,
		// indexOfLargeGroup and createGroupAverageRow read the stored value, so run this after
		// rows or groups change.
		int total;
        total = getGroupCount();
        for (int index = 0; index < total; index++) {
            ((Attribute2) groups.get(index)).setSize(countRowsInGroup(index));
        }
    }

    public final int indexOfLargeGroup() 
    {
		int row_index;
		int total;
        total = groups.size();
        row_index = -1;
        for (int index = 0; index < total; index++) {
            // Returns the first group whose stored size is above 1, or -1.
            if (((Attribute2) groups.get(index)).getSize() > 1) {
                row_index = index;
                index = total + 1;
            }
        }
        return row_index;
    }

    public final int countRowsInGroup(int index) 
    {
		ValueList vl;
		int total;
		int count;
		String group_row_name;
        total = getRowCount();
        count = 0;
        group_row_name = ((Attribute2) groups.get(index)).getName();
        for (int index_ = 0; index_ < total; index_++) {
            // Rows are counted by group name, not by index.
            if ((vl = getRow(index_)).getGroupName().equals(group_row_name)) {
                count++;
            }
        }

        return count;
    }

    public final boolean groupHasRows(int index) 
    {
		ValueList vl;
		int row;
		int total_rows;
		boolean flag;
		String group_row_name;
        total_rows = getRowCount();
        flag = false;
        group_row_name = ((Attribute2) groups.get(index)).getName();
        for (row = 0; row < total_rows; row++) {
            // Jumping row past total_rows ends the scan at the first row with this group name.
            if ((vl = getRow(row)).getGroupName().equals(group_row_name)) {
                row = total_rows + 2;
                flag = true;
            }
        }

        return flag;
    }

    public final String getRowLabel(int index) 
    {
		ValueList vl;
        // Unlike getRowKey, there is no bounds check, so an index past the end throws.
        return (vl = getRow(index)).getName();
    }

    public final void addRow(ValueList row) 
    {
        rows.add(row);
    }

/////////////////////////////////
/////  Misc

    public final boolean hasMissingValues() 
    {
		int total_columns;
		int total_rows;
        total_columns = getColumnCount();
        total_rows = getRowCount();
        for (int column = 0; column < total_columns; column++) {
            // Only numeric columns are checked; "?" text in categorical columns does not count as
            // missing.
            if (!isColumnCategorical(column)) {
                for (int row = 0; row < total_rows; row++) {
                    if (Double.isNaN(getValue(row, column))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public final void trimCapacity() 
    {
		int total;
        columns.trimToSize();
        rows.trimToSize();
        total = getRowCount();
        for (int i_ = 0; i_ < total; i_++) {
            ((ValueList) rows.get(i_)).trimToSize();
        }
    }

    public final void makeColumnCategorical(int index) 
    {
		int rowCount;
        // Cells are converted only when the column is numeric now, so a repeat call does not
        // convert again; the flag is set either way.
        if (!isColumnCategorical(index)) {
            rowCount = getRowCount();
            for (int i_ = 0; i_ < rowCount; i_++) {
                ((ValueList) rows.get(i_)).formatCell(index);
            }

        }
        markColumnCategorical(index);
    }

    public final void makeColumnNumerical(int index) 
    {
		int rowCount;
        // parseCell runs only on a categorical column; the flag is set either way.
        if (isColumnCategorical(index)) {
            rowCount = getRowCount();
            for (int i_ = 0; i_ < rowCount; i_++) {
                ((ValueList) rows.get(i_)).parseCell(index);
            }

        }
        markColumnNumerical(index);
    }

    public final boolean hasCategoricalColumn() 
    {
		int total_columns;
        total_columns = getColumnCount();
        for (int column = 0; column < total_columns; column++) {
            if (isColumnCategorical(column)) {
                return true;
            }
        }

        return false;
    }

    public final boolean hasNumericalColumn() 
    {
		int total_columns;
        total_columns = getColumnCount();
        for (int column = 0; column < total_columns; column++) {
            if (!isColumnCategorical(column)) {
                return true;
            }
        }

        return false;
    }

    public final boolean hasTextCell(int index) 
    {
		int total_rows;
        total_rows = getRowCount();
        for (int row = 0; row < total_rows; row++) {
            if (((ValueList) rows.get(row)).checkNumeric(index) == 1) {
                return true;
            }
        }

        return false;
    }

    public final boolean isColumnCategorical(int index) 
    {
        return ((Attribute) columns.get(index)).isCategorical();
    }

    public final void setSafeIdName(String name) 
    {
        // Example: "row id" is stored as "row-id".
        idName = name.replace(' ', '-');
    }

    public final void setIdName(String name) 
    {
        idName = name;
    }

    public final String getIdName() 
    {
        return idName;
    }

    public final void setRowValueFromText(int rowNo, int colNo, String value) 
    {
		ValueList vl;
        vl = (ValueList) rows.get(rowNo);
        // The value is trimmed first; in a numeric column any text starting with '?' becomes NaN,
        // e.g. "?x", and an empty or all-space value throws StringIndexOutOfBoundsException at
        // charAt(0).
        value = value.trim();
        if (isColumnCategorical(colNo)) {
            vl.setText(colNo, value);
            return;
        }
        if (value.charAt(0) != '?') {
            vl.setNumberText(colNo, value);
        } else {
            vl.setNumber(colNo, Double.NaN);
        }
    }

    public final void insertCellFromText(int rowNum, int colNum, String value) 
    {
		ValueList vl;
        vl = (ValueList) rows.get(rowNum);
        if (((Attribute) columns.get(colNum)).isCategorical()) {
            vl.insertText(colNum, value);
        } else if (!value.equals("?")) {
            vl.insertNumberFromText(colNum, value);
        } else {
            vl.insertNumber(colNum, Double.NaN);
        }
    }

/////////////////////////////////
/////  Attribute access

    public final Vector getRows() 
    {
        // The live list is returned, so changes through it change this table.
        return rows;
    }

    public final int getRowCount() 
    {
        return rows.size();
    }

    public final int getColumnCount() 
    {
        return columns.size();
    }

    public final double getValue(int rowIndex, int columnIndex) 
    {
        return ((ValueList) rows.get(rowIndex)).getNumber(columnIndex);
    }

    // Cell as text: "?" for missing numbers, whole numbers without a fraction
    public final String getDisplayValue(int rowIndex, int columnIndex) 
    {
		String cell_formatted_value;
		ValueList vl;
		Attribute col;
		Double value;
        cell_formatted_value = null;
        vl = (ValueList) rows.get(rowIndex);
        col = (Attribute) columns.get(columnIndex);
        if (col.isCategorical()) {
            cell_formatted_value = vl.getDisplayText(columnIndex);
        } else if ((value = new Double(vl.getNumber(columnIndex))).isNaN()) {
            cell_formatted_value = "?";
        } else if (value.intValue() == value.doubleValue()) {
            cell_formatted_value = "" + value.intValue();
        } else {
            cell_formatted_value = value.toString();
        }
        return cell_formatted_value;
    }

    public final String getRowKey(int rowIndex) 
    {
        // An index past the end gives null instead of throwing; a negative index still throws.
        if (rowIndex < rows.size()) {
            return ((ValueList) rows.get(rowIndex)).getName();
        } else {
            return null;
        }
    }

    public final ValueList createGroupAverageRow(int group_index) 
    {
		int columnNum;
		int group_cols;
		int columnCount;
		ValueList returned_avg_row;
		double group_size;
        columnCount = getColumnCount();
        columnNum = 0;
        // The divisor is the stored size from updateGroupCounts, which counts by name, while
        // sumGroupValues picks rows by index. Example: a sum of 9 over size 3 gives 3.0; a stored
        // size of 0 gives infinity or NaN.
        group_size = getGroupSize(group_index);
        returned_avg_row = new ValueList(getGroupName(group_index), getColumnCount());
        for (group_cols = 0; group_cols < columnCount; group_cols++) {
            if (isColumnCategorical(group_cols)) {
                // Categorical cells take the group's most frequent display text.
                returned_avg_row.insertText(group_cols, getMostFrequentValue(group_cols, group_index));
            } else {
                returned_avg_row.insertNumberOrAppend(group_cols, sumGroupValues(group_index, group_cols) / group_size);
            }
        }

        return returned_avg_row;
    }

    public final String getColumnLabelOrNull(int index) 
    {
        // Like getRowKey, an index past the end gives null.
        if (index < columns.size()) {
            return ((Attribute) columns.get(index)).getName();
        } else {
            return null;
        }
    }

    public final void setColumnLabel(int index, String name) 
    {
        ((Attribute) columns.get(index)).setName(name);
    }

    /**
     * Stores each numeric column's mean over its non-NaN cells with setMean. Example: 1, NaN, 3
     * gives 2.0. A column with no numbers gets 0.0.
     */
    public final void computeColumnMeans() 
    {
		int totalColumns;
		double columnValueTotal;
		double cellValue;
		int columnCount;
		int totalRows;
		int column;
		int row;
		Attribute col_attr;
        totalColumns = getColumnCount();
        totalRows = getRowCount();
        columnValueTotal = 0.0;
        cellValue = 0.0;
        for (column = 0; column < totalColumns; column++) {
            if (!(col_attr = (Attribute) columns.get(column)).isCategorical()) {
                columnCount = 0;
                for (row = 0; row < totalRows; row++) {
                    cellValue = getValue(row, column);
                    if (!Double.isNaN(cellValue)) {
                        columnValueTotal += cellValue;
                        columnCount++;
                    }
                }

                if (columnCount > 0) {
                    col_attr.setMean(columnValueTotal / columnCount);
                } else {
                    col_attr.setMean(0.0D);
                }
                // Totals are reset so the next column starts from zero.
                columnValueTotal = 0.0;
                cellValue = 0.0;
            }
        }
    }

    /**
     * Fills NaN cells with the column's stored mean, which is current only after
     * computeColumnMeans has run.
     */
    public final void fillMissingValues() 
    {
		int totalColumns;
		double columnAverage;
		int columnNumber;
		int totalRows;
		int row;
		ValueList vl;
		Attribute col_attr;
        totalColumns = getColumnCount();
        totalRows = getRowCount();
        for (columnNumber = 0; columnNumber < totalColumns; columnNumber++) {
            if (!(col_attr = (Attribute) columns.get(columnNumber)).isCategorical()) {
                columnAverage = col_attr.getMean();
                for (row = 0; row < totalRows; row++) {
                    vl = (ValueList) rows.get(row);
                    if (Double.isNaN(vl.getNumber(columnNumber))) {
                        vl.setNumber(columnNumber, columnAverage);
                    }
                }

            }
        }
    }

/////////////////////////////////
/////  Misc

    public final void writeAlternativeNames(TextFileWriter output) throws IOException 
    {
		String format;
		Attribute col;
		int total;
        total = getColumnCount();
        for (int index = 0; index < total; index++) {
            // Writes "name alternative" lines, only for columns whose alternative name is not
            // empty.
            if (!(format = (col = (Attribute) columns.get(index)).getAlternativeName()).equals("")) {
                output.writeLine(col.getName() + " " + format);
            }
        }
    }

    public final boolean hasAlternativeNames() 
    {
		int total;
        total = getColumnCount();
        for (int index = 0; index < total; index++) {
            if (!((Attribute) columns.get(index)).getAlternativeName().equals("")) {
                return true;
            }
        }

        return false;
    }

    public final void clearAlternativeNames() 
    {
		int total;
        total = getColumnCount();
        for (int index = 0; index < total; index++) {
            ((Attribute) columns.get(index)).setAlternativeName("");
        }

    }

//////////////////////////
///////  Utilities

    private double maxOfPair(double val1, double val2) 
    {
        double result;
        // With NaN the comparison fails and val2 is returned; example: (NaN, 3) gives 3 but (3,
        // NaN) gives NaN.
        if (val1 > val2) {
            result = val1;
        } else {
            result = val2;
        }
        return result;
    }

    private double minOfPair(double val1, double val2) 
    {
        double result;
        // With NaN the comparison fails and val1 is returned; example: (NaN, 3) gives NaN but (3,
        // NaN) gives 3.
        if (val1 > val2) {
            result = val2;
        } else {
            result = val1;
        }
        return result;
    }

    // -1 for an empty or missing ("?") cell, 1 for non-numeric text, 0 otherwise
    private int classifyCellText(String s) 
    {
		int flag;
		char c;
        flag = 0;
        // Only a lone "?" is missing; "?5" is scanned and gives 1.
        if (s.length() == 0 || s.charAt(0) == '?' && s.length() == 1) {
            flag = -1;
        } else {
            for (int i = 0; i < s.length(); i++) {
                // Example: "-1,5" gives 0 and "1e3" gives 1; Character.isDigit also accepts digits
                // from other scripts.
                if (!Character.isDigit(c = s.charAt(i)) && c != '.' && c != ',' && c != '-') {
                    return 1;
                }
            }

        }
        return flag;
    }

}
