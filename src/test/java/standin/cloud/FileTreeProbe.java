package standin.cloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test helper: what the file stand-in holds for a user, read from its tree. */
public final class FileTreeProbe {

    /** sorted names of the live (not trashed) nodes under a folder id */
    public static List<String> names(CloudServer server, String account, String parentId) {
        FileService files = (FileService) server.attachments.get(FileService.class);
        List<String> names = new ArrayList<>();
        synchronized (files) {
            for (FileService.Node n : files.tree(account).values()) {
                if (!n.trashed && parentId.equals(n.parentId)) names.add(n.name);
            }
        }
        Collections.sort(names);
        return names;
    }
}
