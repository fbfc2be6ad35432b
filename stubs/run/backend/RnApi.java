package backend;

import backend.Backend.Call;
import backend.Backend.Refused;
import backend.Backend.Reply;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in's paths for the React Native micro-apps, i.e. the OA business server they talk to:
 * the official documents the office module downloads for editing, the OA attachments (a multipart upload,
 * a business's list in the OA reply shape {result:{rcode,rdata,rmsg}}, each file), and the legacy
 * dictionary command.
 */
final class RnApi {
    private static final File FILES = new File("stubs/run/backend/files");
    private static final String[] BUSINESS_FIELDS = {"businessKey", "businessKey1", "businessKey2", "businessKey3", "businessType"};

    private RnApi() {
    }

    static void register(Backend b) {
        // ?gongwenbianhao=&api_key=: the document's file, for the OA key the document belongs to
        b.open("GET", "/gongwenchuli/gongwentFileUpload", call -> {
            Map<String, Object> doc = b.find("officeDocs", "gongwenbianhao", call.param("gongwenbianhao"));
            if (doc == null) {
                return Reply.error(404, "公文不存在");
            }
            if (!String.valueOf(doc.get("apiKey")).equals(call.param("api_key"))) {
                return Reply.error(403, "api_key 无效");
            }
            return Reply.ok(Files.readAllBytes(new File(FILES, String.valueOf(doc.get("file"))).toPath()));
        });
        // an attachment of a business: the file part plus businessKey (required), businessKey1..3, businessType
        b.open("POST", "/oa/v1/attachments", call -> {
            Map<String, Part> parts = parts(call);
            Part file = null;
            for (Part part : parts.values()) {
                file = part.fileName != null ? part : file;
            }
            if (file == null) {
                throw new Refused("没有上传文件");
            }
            if (!parts.containsKey("businessKey") || parts.get("businessKey").text().isEmpty()) {
                throw new Refused("缺少业务编号");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", UUID.randomUUID().toString());
            row.put("fileName", file.fileName);
            row.put("fileSize", (long) file.data.length);
            for (String field : BUSINESS_FIELDS) {
                row.put(field, parts.containsKey(field) ? parts.get(field).text() : "");
            }
            row.put("data", Base64.getEncoder().encodeToString(file.data));
            b.table("attachments").add(row);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", described(b, row));
            return Reply.ok(reply);
        });
        // ?businessKey=: its attachments, answered the OA way (rcode "1" with rdata, otherwise rmsg)
        b.route("GET", "/oa/v1/attachments", call -> {
            Map<String, Object> result = new LinkedHashMap<>();
            String key = call.param("businessKey");
            if (key == null || key.isEmpty()) {
                result.put("rcode", "0");
                result.put("rmsg", "缺少业务编号");
            } else {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> row : b.table("attachments")) {
                    if (key.equals(row.get("businessKey"))) {
                        list.add(described(b, row));
                    }
                }
                result.put("rcode", "1");
                result.put("rdata", list);
                result.put("rmsg", "");
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", result);
            return Reply.ok(reply);
        });
        b.open("GET", "/oa/v1/attachments/([^/]+)", call -> {
            Map<String, Object> row = b.find("attachments", "id", call.group(1));
            return row == null ? Reply.error(404, "附件不存在") : Reply.ok(Base64.getDecoder().decode(String.valueOf(row.get("data"))));
        });
        // dictTypeNames "a,b": each type's entries {name, value}
        b.command("queryDict", (userId, data) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            for (String type : String.valueOf(data.get("dictTypeNames")).split(",")) {
                List<Map<String, Object>> entries = new ArrayList<>();
                for (Map<String, Object> row : b.table("dicts")) {
                    if (type.equals(row.get("type"))) {
                        Map<String, Object> entry = new LinkedHashMap<>();
                        entry.put("name", row.get("name"));
                        entry.put("value", row.get("value"));
                        entries.add(entry);
                    }
                }
                reply.put(type, entries);
            }
            return reply;
        });
    }

    /** An attachment as the apps see it (without its bytes). */
    private static Map<String, Object> described(Backend b, Map<String, Object> row) {
        Map<String, Object> d = new LinkedHashMap<>(row);
        d.remove("data");
        d.put("url", b.url() + "/oa/v1/attachments/" + row.get("id"));
        return d;
    }

    private static final class Part {
        String name;
        String fileName;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Part> parts(Call call) throws Refused {
        String type = call.headers.get("content-type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw new Refused("不是表单上传");
        }
        byte[] delimiter = ("\r\n--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[call.raw.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(call.raw, 0, body, 2, call.raw.length);
        Map<String, Part> parts = new LinkedHashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headers = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headers);
            int end = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headers);
            if (next < 0 || end < 0) {
                break;
            }
            String head = new String(body, headers, end - headers, StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = attribute(head, "name");
            part.fileName = attribute(head, "filename");
            part.data = Arrays.copyOfRange(body, end + 4, next);
            parts.put(part.name, part);
            start = next;
        }
        return parts;
    }

    private static String attribute(String head, String name) {
        Matcher m = Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
