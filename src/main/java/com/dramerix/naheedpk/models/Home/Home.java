/*
 * Holds one entry for a list whose layout is picked by an int view type. It bundles the title,
 * background and link strings with the slider, category, row and product lists that a layout may
 * need. The three constructors fill different subsets. The first sets only type, title and
 * background; the second sets only type and the four lists; the third sets every field. Whatever a
 * constructor skips stays null until a setter is called.
 */
package com.dramerix.naheedpk.models.Home;

import com.dramerix.naheedpk.models.Dashboard.Product;
import com.dramerix.naheedpk.models.Dashboard.Row;
import com.dramerix.naheedpk.models.Dashboard.Slider;

import java.util.List;

public class Home {

    /**
     * The seven view-type codes are the distinct values 1 to 7, declared out of numeric order.
     * Nothing here checks that Viewtype holds one of them, so code that branches on getViewtype()
     * should compare against these constants.
     */
    public static final int VIEW_TYPE_TITLE = 2;
    public static final int VIEW_TYPE_CAROUSEL = 1;
    public static final int VIEW_TYPE_CATEGORY = 3;
    public static final int VIEW_TYPE_IMAGE_BLOCK = 4;
    public static final int VIEW_TYPE_PRODUCT_GRID= 5;
    public static final int VIEW_TYPE_lOAD = 6;
    public static final int VIEW_TYPE_END= 7;
    private int Viewtype;


    private String title;
    private List<com.dramerix.naheedpk.models.Dashboard.Slider> slider=null;

    private List<com.dramerix.naheedpk.models.Dashboard.Category> categories = null;


    private List<Row> rows = null;
    private List<Product> products = null;
    private String viewLinkType ;
    private String viewLink;
    private String background;


    
    /**
     * For entries that need only text: title and background are kept, and every list stays null.
     * Readers must null-check getSlider() and the other list getters.
     */
    public Home(int viewtype, String title,String background) {
        Viewtype = viewtype;
        this.title = title;
        this.background = background;

    }
    /**
     * Sets the type and the four lists only, so title, background, viewLinkType and viewLink stay
     * null.
     */
    public Home(int viewtype, List<com.dramerix.naheedpk.models.Dashboard.Slider> slider,
                List<com.dramerix.naheedpk.models.Dashboard.Category> categories,
                List<Row> rows, List<Product> products) {
        Viewtype = viewtype;
        this.slider = slider;
        this.categories = categories;
        this.rows = rows;
        this.products = products;
    }
    /**
     * Parameter order matters here: products comes before background, viewLinkType and viewLink.
     * Those last three are all Strings, so swapping them compiles without error but stores the
     * values in the wrong fields.
     */
    public Home(int viewtype, String title, List<com.dramerix.naheedpk.models.Dashboard.Slider> slider,
                List<com.dramerix.naheedpk.models.Dashboard.Category> categories,
                List<Row> rows, List<Product> products,String background,String viewLinkType,String viewLink) {
        Viewtype = viewtype;
        this.title = title;
        this.slider = slider;
        this.categories = categories;
        this.rows = rows;
        this.background = background;
        this.products = products;
        this.viewLinkType = viewLinkType;
        this.viewLink = viewLink;
    }



    public int getViewtype() {
        return Viewtype;
    }

    public void setViewtype(int viewtype) {
        Viewtype = viewtype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<com.dramerix.naheedpk.models.Dashboard.Slider> getSlider() {
        return slider;
    }

    public void setSlider(List<com.dramerix.naheedpk.models.Dashboard.Slider> slider) {
        this.slider = slider;
    }

    public List<com.dramerix.naheedpk.models.Dashboard.Category> getCategories() {
        return categories;
    }

    public void setCategories(List<com.dramerix.naheedpk.models.Dashboard.Category> categories) {
        this.categories = categories;
    }

    public List<Row> getRows() {
        return rows;
    }

    public void setRows(List<Row> rows) {
        this.rows = rows;
    }

    public String getViewLinkType() {
        return viewLinkType;
    }

    public void setViewLinkType(String viewLinkType) {
        this.viewLinkType = viewLinkType;
    }

    public String getViewLink() {
        return viewLink;
    }

    public void setViewLink(String viewLink) {
        this.viewLink = viewLink;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
    /**
     * Builds the text by string concatenation, so null fields appear as null and each list is
     * rendered by its own toString.
     */
    @Override
    public String toString() {
        return "Home{" +
                "Viewtype=" + Viewtype +
                ", title='" + title + '\'' +
                ", slider=" + slider +
                ", categories=" + categories +
                ", rows=" + rows +
                ", viewLinkType='" + viewLinkType + '\'' +
                ", viewLink='" + viewLink + '\'' +
                ", background='" + background + '\'' +
                ", products=" + products +
                '}';
    }


}
