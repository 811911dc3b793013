/*
 * Stand-in server part (not the app's code): the cloud's message backup service (IMessage, ICatalog),
 * keeping each user's backed-up SMS/MMS by conversation, seeded from msg-seed.txt.
 * A module of CloudServer (one line in CloudServer.modules()).
 */
package standin.cloud;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the cloud's message backup service (not the real service): backs up messages (one, with an optional
 * attachment, or many; an identical message is kept once), lists the conversations, the messages of one and one
 * message by ID (with its attachment as a multipart reply), and deletes conversations. The caller is the user whose
 * token the Authorization header carries.
 */
public class MessageService implements CloudServer.Module {
    static final String BOUNDARY = "-----------------------------7d9950509b4";

    static class Msg {
        String id;
        String sender;
        String recipient;
        int msgType = 1;
        int boxType = 1;
        String content;
        String sendTime;
        byte[] attachment;
    }

    /** account -> conversation (the other party's number) -> messages */
    private final Map<String, Map<String, List<Msg>>> boxes = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    public MessageService() {
        try {
            for (String line : Files.readAllLines(Path.of(System.getProperty("cloud.msg.seed", "stubs/standin/cloud/msg-seed.txt")))) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\t");
                Msg m = new Msg();
                m.boxType = Integer.parseInt(f[2]);
                m.sender = m.boxType == 1 ? f[1] : f[0];
                m.recipient = m.boxType == 1 ? f[0] : f[1];
                m.sendTime = f[3];
                m.content = f[4];
                add(f[0], m);
            }
        } catch (IOException e) {
            throw new IllegalStateException("msg-seed.txt not found", e);
        }
    }

    @Override
    public void register(CloudServer server) {
        CloudServer.Handler h = r -> {
            CloudServer.User u = r.user();
            if (u == null) return CloudServer.Reply.xml(result(1809010032, ""));
            synchronized (this) {
                return answer(u.phone, r.text(), r.bytes);
            }
        };
        server.route("/richlifeApp/devapp/IMessage", h);
        server.route("/richlifeApp/extIntf/IMessage", h);
        server.route("/richlifeApp/devapp/ICatalog", h);
    }

    private Msg add(String account, Msg m) {
        String other = m.boxType == 1 ? m.sender : m.recipient;
        List<Msg> list = boxes.computeIfAbsent(account, a -> new LinkedHashMap<>()).computeIfAbsent(other, o -> new ArrayList<>());
        for (Msg old : list) {
            if (old.boxType == m.boxType && old.sendTime.equals(m.sendTime) && old.content.equals(m.content)) return old;
        }
        m.id = "M" + ids.incrementAndGet();
        list.add(m);
        return m;
    }

    private CloudServer.Reply answer(String account, String body, byte[] bytes) {
        Map<String, List<Msg>> box = boxes.computeIfAbsent(account, a -> new LinkedHashMap<>());
        if (body.contains("<addMsg>")) {
            Msg m = parse(uniMsgs(body).get(0));
            String octets = new String(bytes, StandardCharsets.ISO_8859_1);
            int at = octets.indexOf("application/octet-stream");
            if (at > 0) {
                String raw = octets.substring(octets.indexOf("\r\n\r\n", at) + 4);
                m.attachment = raw.substring(0, raw.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1);
            }
            if (m.sender == null || m.sendTime == null) return CloudServer.Reply.xml(result(9000, "bad message"));
            return CloudServer.Reply.xml(result(0, "<addMsgRes><msgID>" + add(account, m).id + "</msgID></addMsgRes>"));
        }
        if (body.contains("<addMultiMsg>")) {
            StringBuilder ids = new StringBuilder();
            List<String> msgs = uniMsgs(body);
            for (String one : msgs) {
                ids.append("<msgID>").append(add(account, parse(one)).id).append("</msgID>");
            }
            return CloudServer.Reply.xml(result(0, "<addMultiMsgRes><msgIDs length=\"" + msgs.size() + "\">" + ids + "</msgIDs></addMultiMsgRes>"));
        }
        if (body.contains("<getMsgContacts>")) {
            List<String> items = new ArrayList<>();
            for (Map.Entry<String, List<Msg>> e : box.entrySet()) {
                Msg last = e.getValue().get(e.getValue().size() - 1);
                items.add("<msgContact><contactNum>" + e.getKey() + "</contactNum><catalogID>" + e.getKey() + "</catalogID><msgCount>"
                        + e.getValue().size() + "</msgCount><lastTime>" + last.sendTime + "</lastTime><lastContent>"
                        + CloudServer.Xml.escape(last.content) + "</lastContent></msgContact>");
            }
            List<String> page = page(items, body);
            return CloudServer.Reply.xml(result(0, "<getMsgContactsRes><totalCount>" + items.size() + "</totalCount><msgContacts length=\""
                    + page.size() + "\">" + String.join("", page) + "</msgContacts></getMsgContactsRes>"));
        }
        if (body.contains("<getUniMsg>")) {
            List<Msg> list = box.get(FileService.tag(body, "catalogID"));
            if (list == null) return CloudServer.Reply.xml(result(9000, "no such catalog"));
            List<String> items = new ArrayList<>();
            for (Msg m : list) items.add(xml(m));
            List<String> page = page(items, body);
            return CloudServer.Reply.xml(result(0, "<getUniMsgRes><totalCount>" + items.size() + "</totalCount><uniMsgs length=\""
                    + page.size() + "\">" + String.join("", page) + "</uniMsgs></getUniMsgRes>"));
        }
        if (body.contains("<getUniMsgByID>")) {
            String id = FileService.tag(body, "msgID");
            for (List<Msg> list : box.values()) {
                for (Msg m : list) {
                    if (!m.id.equals(id)) continue;
                    String xml = result(0, "<getUniMsgByIDRes>" + xml(m) + "</getUniMsgByIDRes>");
                    if (m.attachment == null) return CloudServer.Reply.xml(xml);
                    String multi = "\r\n" + BOUNDARY + "\r\n" + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml + "\r\n" + BOUNDARY + "\r\n"
                            + "Content-Type: application/octet-stream\r\nContent-Transfer-Encoding: base64\r\n\r\n"
                            + Base64.getEncoder().encodeToString(m.attachment) + "\r\n" + BOUNDARY + "--";
                    return CloudServer.Reply.bytes("multipart/related; boundary=\"" + BOUNDARY + "\"", multi.getBytes(StandardCharsets.UTF_8));
                }
            }
            return CloudServer.Reply.xml(result(9000, "no such message"));
        }
        if (body.contains("<delCatalogMsg>")) {
            int count = 0;
            List<String> catalogs = CloudServer.Xml.values(body, "catalogID");
            for (String c : catalogs) {
                if (!box.containsKey(c)) return CloudServer.Reply.xml(result(9000, "no such catalog " + c));
            }
            for (String c : catalogs) count += box.remove(c).size();
            return CloudServer.Reply.xml(result(0, "<delCatalogMsgRes><delCount>" + count + "</delCount></delCatalogMsgRes>"));
        }
        return CloudServer.Reply.xml(result(9000, "unknown request"));
    }

    /** the items numbered startNumber..endNumber (from 1) */
    private static List<String> page(List<String> items, String body) {
        int start = Integer.parseInt(FileService.tag(body, "startNumber"));
        int end = Math.min(items.size(), Integer.parseInt(FileService.tag(body, "endNumber")));
        return start > end ? new ArrayList<>() : items.subList(start - 1, end);
    }

    private static Msg parse(String xml) {
        Msg m = new Msg();
        m.sender = FileService.tag(xml, "sender");
        m.recipient = FileService.tag(xml, "recipient");
        m.msgType = Integer.parseInt(FileService.tag(xml, "msgType"));
        m.boxType = Integer.parseInt(FileService.tag(xml, "boxType"));
        m.content = FileService.tag(xml, "content");
        m.sendTime = FileService.tag(xml, "sendTime");
        return m;
    }

    private static String xml(Msg m) {
        return "<uniMsg><msgID>" + m.id + "</msgID><sender>" + m.sender + "</sender><recipient>" + m.recipient + "</recipient><msgType>"
                + m.msgType + "</msgType><boxType>" + m.boxType + "</boxType><content>" + CloudServer.Xml.escape(m.content)
                + "</content><sendTime>" + m.sendTime + "</sendTime><ctnLst length=\"" + (m.attachment == null ? 0 : 1) + "\">"
                + (m.attachment == null ? "" : "<ctn><ctn>1</ctn></ctn>") + "</ctnLst></uniMsg>";
    }

    /** the raw (still escaped) bodies of the uniMsg elements */
    private static List<String> uniMsgs(String body) {
        List<String> out = new ArrayList<>();
        for (int i = body.indexOf("<uniMsg>"); i >= 0; i = body.indexOf("<uniMsg>", i + 1)) {
            out.add(body.substring(i + 8, body.indexOf("</uniMsg>", i)));
        }
        return out;
    }

    private static String result(long code, String inner) {
        return "<result resultCode=\"" + code + "\" desc=\"\">" + inner + "</result>";
    }
}
