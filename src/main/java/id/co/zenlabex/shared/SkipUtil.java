/*
 * Builds arrays of NameValue filter entries, each named "$SKIP" (setPrCompact alone uses
 * "$INCLUDE") and valued with a slash-separated property path such as "project/company" or
 * "poItems/pr/site/company". The methods ending in Compact take the caller's array and add their
 * fixed entries one at a time through ArrayUtil.addToArray, assigning the result back each time,
 * so several of them can be chained onto one array. The setPr...SkipAttribute methods take no
 * input and build a new array from a LinkedList. Every path is a constant string, the class keeps
 * no state between calls, and no method relies on another being called first.
 */
package id.co.zenlabex.shared;

import id.co.zenlabex.service.NameValue;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds only static methods and declares no fields, so calls never affect one another.
 */
public class SkipUtil {

    /**
     * Adds five $SKIP entries, all under the project/ prefix, to filterArray in the order written;
     * the first five entries of setProjectEquipmentCompact are the same five paths in the same
     * order.
     */
    public static NameValue[] setMonthlyPlanningCompact(NameValue[] filterArray) throws Exception {
        NameValue filter = new NameValue();
        //Skip on company
        filter.setName("$SKIP");
        filter.setValue("project/company");
        // The result of each addToArray call is cast and assigned back to filterArray, so the next
        // call builds on the array that already holds this entry, and the method returns the array
        // from the final call; the cast needs that array's runtime type to be NameValue[] or a
        // ClassCastException is thrown.
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("project/site");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        // The last three paths here are the names setProjectCompact adds with no prefix, placed
        // under project/.
        filter.setValue("project/projectPits");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("project/projectEquipmentClasses");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("project/projectEquipments");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        return filterArray;
    }

    /**
     * Adds seven $SKIP entries in the order written: three under company/, then site/company, then
     * three names with no prefix.
     */
    public static NameValue[] setProjectCompact(NameValue[] filterArray) throws Exception {

        NameValue filter = new NameValue();
        //Skip on company
        filter.setName("$SKIP");
        // The three company/ paths match the three names setPrCompanySkipAttribute returns, in a
        // different order.
        filter.setValue("company/companyAddresses");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("company/departments");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("company/sites");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        //skip on site
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("site/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        // These three have no path prefix, unlike the project/ forms that
        // setMonthlyPlanningCompact and setProjectEquipmentCompact add.
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("projectPits");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("projectEquipmentClasses");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("projectEquipments");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        return filterArray;
    }

    /**
     * Adds eleven $SKIP entries in the order written: five under project/, one under brand/, three
     * under company/ and two under vendor/.
     */
    public static NameValue[] setProjectEquipmentCompact(NameValue[] filterArray) throws Exception {
        NameValue filter = new NameValue();
        //Skip on project
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("project/company");
        // Through brand/brandModels these paths repeat setMonthlyPlanningCompact's five entries in
        // the same order.
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("project/site");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("project/projectPits");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("project/projectEquipmentClasses");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("project/projectEquipments");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        filter.setName("$SKIP");
        // brand/brandModels appears only in this method.
        filter.setValue("brand/brandModels");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on company
        filter.setName("$SKIP");
        // The same three company/ paths as setProjectCompact, but here sites comes before
        // departments.
        filter.setValue("company/companyAddresses");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("company/sites");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("company/departments");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on vendor
        filter.setName("$SKIP");
        // Only this method adds vendor/vendorAddresses; vendor/materialGroups also appears in the
        // Pr methods, after prItems/ or with no prefix.
        filter.setValue("vendor/materialGroups");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("vendor/vendorAddresses");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        return filterArray;
    }

    /**
     * Builds and returns a new twelve-entry $SKIP array: three company/ paths, site/company,
     * department/company, then seven prItems/ paths. Those seven are the paths
     * setPrItemSkipAttribute returns, in the same order, each with prItems/ in front.
     */
    public static NameValue[] setPrSkipAttribute() throws Exception {
        java.util.List<NameValue> lst = new LinkedList<NameValue>();

        //skip on company
        NameValue filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("company/departments");
        // The LinkedList keeps the order in which entries are added, so the array returned follows
        // the order of the add calls below.
        lst.add(filter);

        //skip on company
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("company/companyAddresses");
        lst.add(filter);

        //skip on company
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("company/sites");
        lst.add(filter);

        //skip on site
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("site/company");
        lst.add(filter);

        //skip on department
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("department/company");
        lst.add(filter);

        //skip on costcoe
        filter = new NameValue();
        filter.setName("$SKIP");
        // The two costCode paths end in the same names, companies and type, that
        // setPrCoaPrSkipAttribute returns.
        filter.setValue("prItems/costCode/companies");
        lst.add(filter);

        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("prItems/costCode/type");
        lst.add(filter);

        //skip on uom
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("prItems/uom/type");
        lst.add(filter);

        //skip on material
        filter = new NameValue();
        filter.setName("$SKIP");
        // material/type is listed here but has no counterpart in setPrMaterialSkipAttribute, which
        // returns only group and uom.
        filter.setValue("prItems/material/type");
        lst.add(filter);

        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("prItems/material/uom");
        lst.add(filter);

        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("prItems/material/group");
        lst.add(filter);

        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("prItems/vendor/materialGroups");
        lst.add(filter);

        // The array is made exactly lst.size() long, so List.toArray fills this same array instead
        // of allocating another. That is why the value toArray returns can be ignored and nv
        // returned. With twelve entries, nv has length 12.
        NameValue[] nv = new NameValue[lst.size()];
        lst.toArray(nv);

        return nv;
    }

    /**
     * Returns a one-entry array holding "materialGroups", the same name as the
     * vendor/materialGroups path in setPrSkipAttribute and setPrItemSkipAttribute.
     */
    public static NameValue[] setPrVendorSkipAttribute() throws Exception {
        java.util.List<NameValue> lst = new LinkedList<NameValue>();
        NameValue filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("materialGroups");
        lst.add(filter);

        // Sized to the list, so toArray fills nv itself; the result always has length 1.
        NameValue[] nv = new NameValue[lst.size()];
        lst.toArray(nv);
        return nv;
    }

    /**
     * Returns a one-entry array holding "type", the last part of the uom/type paths in
     * setPrSkipAttribute and setPrItemSkipAttribute.
     */
    public static NameValue[] setPrUomSkipAttribute() throws Exception {
        java.util.List<NameValue> lst = new LinkedList<NameValue>();
        NameValue filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("type");
        lst.add(filter);

        NameValue[] nv = new NameValue[lst.size()];
        lst.toArray(nv);
        return nv;

    }

    /**
     * Returns a one-entry array holding "company"; setPrDepartmentSkipAttribute builds an array
     * with the same single value.
     */
    public static NameValue[] setPrSiteSkipAttribute() throws Exception {
        java.util.List<NameValue> lst = new LinkedList<NameValue>();
        //skip on company
        NameValue filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("company");
        lst.add(filter);

        NameValue[] nv = new NameValue[lst.size()];
        lst.toArray(nv);
        return nv;
    }

    /**
     * Builds a new seven-entry $SKIP array: two costCode/ paths, uom/type, three material/ paths
     * and vendor/materialGroups.
     */
    public static NameValue[] setPrItemSkipAttribute() throws Exception {
        java.util.List<NameValue> lst = new LinkedList<NameValue>();
        //skip on costcoe
        NameValue filter = new NameValue();
        filter.setName("$SKIP");
        // setPrItemCompact adds only this costCode path, not costCode/type.
        filter.setValue("costCode/companies");
        lst.add(filter);

        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("costCode/type");
        lst.add(filter);

        //skip on uom
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("uom/type");
        lst.add(filter);

        //skip on material
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("material/type");
        lst.add(filter);

        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("material/uom");
        lst.add(filter);

        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("material/group");
        lst.add(filter);

        filter = new NameValue();
        filter.setName("$SKIP");
        // This entry is the only one here whose path starts with vendor/; the rest start with
        // costCode/, uom/ or material/.
        filter.setValue("vendor/materialGroups");
        lst.add(filter);

        NameValue[] nv = new NameValue[lst.size()];
        lst.toArray(nv);

        return nv;
    }

    /**
     * Returns two entries, "group" then "uom"; unlike the material/ paths in
     * setPrItemSkipAttribute there is no "type" entry.
     */
    public static NameValue[] setPrMaterialSkipAttribute() throws Exception {
        java.util.List<NameValue> lst = new LinkedList<NameValue>();
        NameValue filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("group");
        lst.add(filter);

        //skip on uom
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("uom");
        lst.add(filter);

        NameValue[] nv = new NameValue[lst.size()];
        lst.toArray(nv);

        return nv;
    }

    /**
     * Returns a one-entry array holding "company", the same content as setPrSiteSkipAttribute.
     */
    public static NameValue[] setPrDepartmentSkipAttribute() throws Exception {

        java.util.List<NameValue> lst = new LinkedList<NameValue>();
        //skip on company
        NameValue filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("company");
        lst.add(filter);

        NameValue[] nv = new NameValue[lst.size()];
        lst.toArray(nv);

        return nv;
    }

    /**
     * Returns two entries, "companies" then "type", the names that follow costCode/ in
     * setPrItemSkipAttribute.
     */
    public static NameValue[] setPrCoaPrSkipAttribute() throws Exception {
        java.util.List<NameValue> lst = new LinkedList<NameValue>();
        //skip on company
        NameValue filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("companies");
        lst.add(filter);

        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("type");
        lst.add(filter);

        NameValue[] nv = new NameValue[lst.size()];
        lst.toArray(nv);

        return nv;
    }

    /**
     * Returns three entries in the order companyAddresses, sites, departments; setPrSkipAttribute
     * adds the same names under company/ with departments first.
     */
    public static NameValue[] setPrCompanySkipAttribute() throws Exception {
        java.util.List<NameValue> lst = new LinkedList<NameValue>();
        NameValue filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("companyAddresses");
        lst.add(filter);

        filter = new NameValue();
        //skip on company
        filter.setName("$SKIP");
        filter.setValue("sites");
        lst.add(filter);

        filter = new NameValue();
        //skip on company
        filter.setName("$SKIP");
        filter.setValue("departments");
        lst.add(filter);

        NameValue[] nv = new NameValue[lst.size()];
        lst.toArray(nv);

        return nv;
    }

    /**
     * Adds two $SKIP entries whose paths go from the sites and departments properties back to
     * company.
     */
    public static NameValue[] setCompanyCompact(NameValue[] filterArray) throws Exception {
        NameValue filter = new NameValue();

        filter = new NameValue();
        //Skip on sites  like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("sites/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on departments like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("departments/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        return filterArray;
    }

    /**
     * Adds the same two paths, in the same order, as setSiteCompact and the first two of
     * setPoCompact: company/sites/company and company/departments/company.
     */
    public static NameValue[] setDepartmentCompact(NameValue[] filterArray) throws Exception {
        NameValue filter = new NameValue();

        filter = new NameValue();
        //Skip on sites  like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("company/sites/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on departments like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("company/departments/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        return filterArray;
    }

    /**
     * Its content matches setDepartmentCompact exactly, so calling both on one array would add
     * each path twice.
     */
    public static NameValue[] setSiteCompact(NameValue[] filterArray) throws Exception {
        NameValue filter = new NameValue();
        filter = new NameValue();
        //Skip on sites  like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("company/sites/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on departments like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("company/departments/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        return filterArray;
    }

    /**
     * Adds eight $SKIP entries in four pairs: two under baseCompany/, then baseSite/company and
     * baseDepartment/company, two under companies/, then sites/company and departments/company.
     */
    public static NameValue[] setAppUserCompact(NameValue[] filterArray) throws Exception {
        NameValue filter = new NameValue();
        //Skip on company like on @manyToOne annotation
        filter = new NameValue();

        //Skip on sites  like on @manyToOne annotation
        filter.setName("$SKIP");
        // The paths under baseCompany/ and companies/ end in the same two tails that
        // setDepartmentCompact adds under company/.
        filter.setValue("baseCompany/sites/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on departments like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("baseCompany/departments/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        //end of skip on company

        filter = new NameValue();
        //Skip on site like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("baseSite/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on department like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("baseDepartment/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        //Skip on company like on @manyToOne annotation
        filter = new NameValue();
        //Skip on sites  like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("companies/sites/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on departments like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("companies/departments/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        //end of skip on company

        filter = new NameValue();
        //Skip on sites like on @manyToOne annotation
        filter.setName("$SKIP");
        // These last two match setCompanyCompact's paths exactly.
        filter.setValue("sites/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on departments like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("departments/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        return filterArray;
    }

    public static NameValue[] setPrCompact(NameValue[] filterArray) throws Exception {
        NameValue filter = new NameValue();
        //Include on purchase requests
        filter = new NameValue();
        filter.setName("$INCLUDE");
        // The "*" is part of the constant string and is passed on unchanged with the rest of the
        // path.
        filter.setValue("prItems/*");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        return filterArray;
    }

    /**
     * Adds a single $SKIP entry, costCode/companies, the first of the two costCode paths that
     * setPrItemSkipAttribute returns.
     */
    public static NameValue[] setPrItemCompact(NameValue[] filterArray) throws Exception {
        NameValue filter = new NameValue();
//Skip on costCode like on @manyToOne annotation
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("costCode/companies");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        return filterArray;
    }

    /**
     * Adds eleven $SKIP entries in the order written: three at the top level, then eight under
     * poItems/. Those eight are setPoItemCompact's paths, in the same order, each with poItems/ in
     * front.
     */
    public static NameValue[] setPoCompact(NameValue[] filterArray) throws Exception {
        NameValue filter = new NameValue();
        filter = new NameValue();
        //Skip on sites like on @manyToOne annotation
        filter.setName("$SKIP");
        // The first two entries here are the same as setDepartmentCompact's two paths.
        filter.setValue("company/sites/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on departments like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("company/departments/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on site like on @manyToOne annotation
        filter.setName("$SKIP");
        // Only path here without a plural segment before company, matching setPrSkipAttribute's
        // site/company.
        filter.setValue("site/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on pr sites like on @manyToOne annotation
        filter.setName("$SKIP");
        // From here on every path starts with poItems/; the deepest,
        // poItems/pr/prItems/company/departments/company, has six segments.
        filter.setValue("poItems/pr/company/sites/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        //Skip on pr departments like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("poItems/pr/company/departments/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on pr department like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("poItems/pr/department/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on pr site like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("poItems/pr/site/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on pr item sites like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("poItems/pr/prItems/company/sites/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        //Skip on pr item departments like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("poItems/pr/prItems/company/departments/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        //Skip on prItems costCode like on @manyToOne annotation
        filter = new NameValue();
        filter.setName("$SKIP");
        // Same tail, costCode/companies, as setPrItemCompact's single entry, here reached through
        // poItems/pr/prItems/.
        filter.setValue("poItems/pr/prItems/costCode/companies");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        //Skip on poItems coa like on @manyToOne annotation
        filter = new NameValue();
        filter.setName("$SKIP");
        // The only poItems/ path that does not pass through pr/.
        filter.setValue("poItems/coa/companies");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        return filterArray;
    }

    /**
     * Adds eight $SKIP entries, the last eight paths of setPoCompact without the poItems/ prefix
     * and in the same order: seven under pr/ and then coa/companies.
     */
    public static NameValue[] setPoItemCompact(NameValue[] filterArray) throws Exception {

        NameValue filter = new NameValue();

        filter = new NameValue();
        //Skip on pr sites like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("pr/company/sites/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        //Skip on pr departments like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("pr/company/departments/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on pr department like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("pr/department/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on pr site like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("pr/site/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        filter = new NameValue();
        //Skip on pr item sites like on @manyToOne annotation
        filter.setName("$SKIP");
        // Paths through pr/prItems/ follow pr/ with a second nested level, so they run one segment
        // deeper than the pr/company/ paths above.
        filter.setValue("pr/prItems/company/sites/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        filter = new NameValue();
        //Skip on pr item departments like on @manyToOne annotation
        filter.setName("$SKIP");
        filter.setValue("pr/prItems/company/departments/company");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        //Skip on prItems costCode like on @manyToOne annotation
        filter = new NameValue();
        filter.setName("$SKIP");
        filter.setValue("pr/prItems/costCode/companies");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));

        //Skip on coa like on @manyToOne annotation
        filter = new NameValue();
        filter.setName("$SKIP");
        // coa/companies is the only path in this method that does not start with pr/.
        filter.setValue("coa/companies");
        filterArray = (NameValue[]) (ArrayUtil.addToArray(filterArray, filter));
        return filterArray;
    }
}
