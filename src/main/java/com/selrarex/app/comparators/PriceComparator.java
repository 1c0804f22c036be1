/*
 * Orders Property and Project objects by priceLong, cheapest first. compare picks a helper from
 * the first argument's type, and each helper returns -1, 0 or 1 from plain long comparisons, so a
 * subtraction overflow cannot occur.
 */
package com.selrarex.app.comparators;

import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.Property;

import java.util.Comparator;

public class PriceComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        // Both arguments must be the same class, since only obj1 is checked before the casts.
        if (obj1 instanceof Property)
            return compareProperty((Property) obj1,
                    (Property) obj2);
        else
            return compareProject((Project) obj1, (Project) obj2);
    }

    private int compareProject(Project project1, Project project2) {
        if (project1.getPriceLong() > project2.getPriceLong())
            return 1;
        else if (project1.getPriceLong() < project2.getPriceLong())
            return -1;
        return 0;
    }

    private int compareProperty(Property price1, Property price2) {
        if (price1.getPriceLong() > price2.getPriceLong())
            return 1;
        else if (price1.getPriceLong() < price2.getPriceLong())
            return -1;
        return 0;
    }
}
