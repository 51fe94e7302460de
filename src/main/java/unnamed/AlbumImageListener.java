package unnamed;

import bz.kuba.ertao.service.ErtaoService;

import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A topic's picture: it is stored, then made the lock image at once while the screen is off, or
 * at the next screen off.
 */
public final class AlbumImageListener implements Response.Listener<byte[]> {

    final ErtaoService service;
    final String topicId;

    public AlbumImageListener(ErtaoService service, String topicId) {
        this.service = service;
        this.topicId = topicId;
    }

    @Override
    public void onResponse(byte[] bytes) {
        // One file per topic id. A later download of the same topic overwrites it.
        File file = new File(ErtaoFiles.topicDir, String.format(ErtaoFiles.topicImageNameFormat, topicId));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            // If the write fails, the topic is neither applied nor kept pending.
            return;
        }
        // isInteractive() is true while the screen is on. The topic then waits for the next screen
        // off instead of changing the lock image in view.
        if (ErtaoService.getPowerManager(service).isInteractive()) {
            ErtaoService.setPendingTopicId(service, topicId);
        } else {
            ErtaoService.applyDownloadedTopic(service, topicId);
        }
    }
}
