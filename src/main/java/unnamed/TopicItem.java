/*
 * One topic, mapped from JSON by the annotated names and stored by TopicDb as a row of the topics
 * table.
 */
package unnamed;

@SuppressWarnings("all")
public final class TopicItem {

    /**
     * Kept as text, although the topics _id column is an INTEGER key.
     */
    @JsonField(name = "id")
    public String topicId;

    // 折后价
    @JsonField(name = "dis_price")
    public float disPrice;

    // 折前价
    @JsonField(name = "ori_price")
    public float oriPrice;

    @JsonField(name = "type")
    public int type;

    // 标题
    @JsonField(name = "title")
    public String title;

    @Override
    public final String toString() {
        return "TopicItem{" +
                "id='" + topicId + '\'' +
                ", disPrice=" + disPrice +
                ", oriPrice=" + oriPrice +
                ", type=" + type +
                ", title='" + title + '\'' +
                '}';
    }
}
