/*
 * Orders Property and Project objects by recency for use as a raw Comparator. compare picks a
 * branch from the first argument's type. Projects are ranked by their lastUpdated text, parsed
 * through CommonUtils. Properties are ranked by their numeric create date.
 */
package com.selrarex.app.comparators;

import com.selrarex.app.dtos.Project;
import com.selrarex.app.dtos.Property;
import com.selrarex.app.utils.CommonUtils;

import java.util.Comparator;
import java.util.Date;

// Sorts newest first.
public class DateComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        // Only obj1 is type-tested, so both arguments must be the same class; a Property paired
        // with a Project fails its cast.
        if (obj1 instanceof Property)
            return compareProperty((Property) obj1, (Property) obj2);
        else
            return compareProject((Project) obj1, (Project) obj2);
    }

    private int compareProject(Project project1, Project project2) {
        Date date1 = CommonUtils.getDateFromString("yyyy-MM-dd HH:mm:ss", project1.getLastUpdated());
        Date date2 = CommonUtils.getDateFromString("yyyy-MM-dd HH:mm:ss", project2.getLastUpdated());
        // Missing or unparsable dates sort last.
        if (date1 == null || date2 == null)
            return date1 == date2 ? 0 : (date1 == null ? 1 : -1);
        if (date1 != null && date2 != null) {
            // The result is inverted so the later date comes first: with times 1000 and 2000 this
            // returns 1, placing project1 after project2.
            if (date1.getTime() < date2.getTime())
                return 1;
            else if (date1.getTime() > date2.getTime())
                return -1;
        }
        return 0;
    }

    private int compareProperty(Property property1, Property property2) {
        // Same inversion on the long create dates: 5 against 9 returns 1, so the property created
        // at 9 comes first.
        if (property1.getCreateDate() < property2.getCreateDate())
            return 1;
        else if (property1.getCreateDate() > property2.getCreateDate())
            return -1;
        return 0;
    }
}
