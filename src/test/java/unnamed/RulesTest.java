/*
 * Checks how WallpaperStore picks a neighbouring topic id, wrapping at both ends of its list, and
 * how JsonParser reads an album whose topic prices arrive as text or as numbers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bz.kuba.meiliqingdan.TestHost;

/**
 * Rules the jobs rest on: the topic rotation, and reading the server's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @After
    public void tearDown() throws ReflectiveOperationException {
        TestHost.reset();
    }

    @Test
    public void theRotationGoesRoundAtBothEnds() {
        WallpaperStore store = WallpaperStore.getInstance(RuntimeEnvironment.getApplication());
        store.topicIds.addAll(Arrays.asList("a", "b", "c"));
        // With ids a, b, c, +1 from c wraps to a and -1 from a wraps to c. An id not in the list
        // gives a for +1 and c for -1.
        assertEquals("a", store.getOffsetTopicId("c", 1));
        assertEquals("c", store.getOffsetTopicId("a", -1));
        assertEquals("a", store.getOffsetTopicId("x", 1));
        assertEquals("c", store.getOffsetTopicId("x", -1));
    }

    @Test
    public void albumJsonIsReadWithPricesSentAsText() {
        // dis_price is the string 9.5 in one topic and the number 3 in the other, and both are
        // read as floats. The missing ori_price reads as 0, the explicit null title stays null,
        // and the missing date is null.
        Album album = new JsonParser().fromJson("{\"id\":8,\"data\":[{\"id\":\"801\",\"dis_price\":\"9.5\",\"type\":1},"
                + "{\"id\":\"802\",\"dis_price\":3,\"title\":null}]}", Album.class);
        assertEquals(8, album.topicAlbumId);
        assertNull(album.date);
        assertEquals(2, album.topics.length);
        assertEquals(9.5f, album.topics[0].disPrice, 0f);
        assertEquals(3f, album.topics[1].disPrice, 0f);
        assertEquals(0f, album.topics[1].oriPrice, 0f);
        assertNull(album.topics[1].title);
    }
}
