package unnamed;

/**
 * One page of goods: the number of pages and the page's items.
 */
public final class GoodsResult {

    /**
     * Kept as text. getString also turns a JSON number into its string form.
     */
    @JsonField(name = "page_count")
    public String pageCount;

    /**
     * A missing or null data field leaves items null.
     */
    @JsonField(name = "data")
    public Item[] items;

    public static final class Item {
        @JsonField(name = "title")
        public String title;

        @JsonField(name = "ori_price")
        public String originalPrice;

        @JsonField(name = "price")
        public String price;

        @JsonField(name = "image")
        public String imageUrl;

        @JsonField(name = "url")
        public String url;
    }
}
