// Stands in for the member account API: POST /ajax/member/api.php/Posts on m.univ-prep.example (find the ID, send
// and check a code by SMS or e-mail) and on m.vocaapp.example (set the new password). Form field find_mode picks
// the step; members come from target/stub-data/users.json. A "sent" code is a line "PHONE-OR-EMAIL CODE" appended
// to records/sms.log or records/email.log; a new password is written back to users.json, so Login uses it.
package stubserver;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Replies {"status":"OK"|"ERROR","msg":...} plus user_id and name, sms_cert_no or email_cert_no where a step gives them. */
final class FindAccount implements Handler {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CODE_MS = 10 * 60 * 1000;
    /** "sms:ID" / "email:ID" to {code, time sent, cert number once the code was checked}; shared by both hosts. */
    private static final Map<String, String[]> PENDING = new ConcurrentHashMap<>();

    @Override
    public boolean handle(Request r) throws IOException {
        if (!r.method.equals("POST") || !r.path.equals("/ajax/member/api.php/Posts")) return false;
        String mode = String.valueOf(r.form("find_mode"));
        boolean reset = r.host.equals("m.vocaapp.example");
        Map<String, String> reply;
        if (!reset && mode.equals("find_id_by_phone")) reply = findId(r, "find_phone");
        else if (!reset && mode.equals("find_id_by_email")) reply = findId(r, "find_email");
        else if (!reset && mode.equals("find_pass_by_phone")) reply = sendCode(r, "find_phone", "sms");
        else if (!reset && mode.equals("find_pass_by_email")) reply = sendCode(r, "find_email", "email");
        else if (!reset && mode.equals("find_pass_by_phone_sms")) reply = checkCode(r, "find_phone", "sms");
        else if (!reset && mode.equals("find_pass_by_email_auth")) reply = checkCode(r, "find_email", "email");
        else if (reset && mode.equals("find_pass_by_phone_sms_auth")) reply = setPassword(r, "sms");
        else if (reset && mode.equals("set_pass_by_email_auth")) reply = setPassword(r, "email");
        else reply = status("ERROR", "잘못된 요청입니다.");
        Data.record("find-account", mode + " " + r.form("find_user_id") + " " + reply.get("status"));
        r.json(reply);
        return true;
    }

    private static Map<String, String> findId(Request r, String contact) throws IOException {
        User u = match(r, contact);
        if (u == null) return status("ERROR", "입력하신 정보와 일치하는 회원이 없습니다.");
        Map<String, String> m = status("OK", "회원님의 아이디를 찾았습니다.");
        m.put("user_id", u.id);
        m.put("name", u.name);
        return m;
    }

    private static Map<String, String> sendCode(Request r, String contact, String kind) throws IOException {
        User u = match(r, contact);
        if (u == null) return status("ERROR", "입력하신 정보와 일치하는 회원이 없습니다.");
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        PENDING.put(kind + ":" + u.id, new String[] {code, String.valueOf(System.currentTimeMillis()), null});
        Data.record(kind, (kind.equals("sms") ? u.phone : u.email) + " " + code);
        return status("OK", kind.equals("sms") ? "휴대폰으로 인증번호를 보냈습니다." : "이메일로 인증번호를 보냈습니다.");
    }

    private static Map<String, String> checkCode(Request r, String contact, String kind) throws IOException {
        User u = match(r, contact);
        if (u == null) return status("ERROR", "입력하신 정보와 일치하는 회원이 없습니다.");
        String[] p = PENDING.get(kind + ":" + u.id);
        if (p == null || System.currentTimeMillis() - Long.parseLong(p[1]) > CODE_MS) {
            return status("ERROR", "인증번호가 만료되었습니다. 인증번호를 다시 받아 주세요.");
        }
        if (!p[0].equals(r.form("auth_code"))) return status("ERROR", "인증번호가 일치하지 않습니다.");
        p[2] = token();
        Map<String, String> m = status("OK", "인증되었습니다. 새 비밀번호를 설정해 주세요.");
        m.put(kind + "_cert_no", p[2]);
        return m;
    }

    private static Map<String, String> setPassword(Request r, String kind) throws IOException {
        String id = r.form("find_user_id"), pw = r.form("passwd");
        String[] p = id == null ? null : PENDING.get(kind + ":" + id);
        if (p == null || p[2] == null || !p[0].equals(r.form("auth_code")) || !p[2].equals(r.form(kind + "_cert_no"))) {
            return status("ERROR", "인증 정보가 올바르지 않습니다. 처음부터 다시 진행해 주세요.");
        }
        if (pw == null || pw.isEmpty()) return status("ERROR", "새 비밀번호를 입력해 주세요.");
        List<User> users = User.all();
        for (User u : users) if (u.id.equals(id)) u.pw = pw;
        User.save(users);
        PENDING.remove(kind + ":" + id);
        return status("OK", "비밀번호가 변경되었습니다.");
    }

    /** The member whose name, birthday, phone or e-mail (field contact) and, when sent, ID match the form. */
    private static User match(Request r, String contact) throws IOException {
        String id = r.form("find_user_id"), name = r.form("find_user_name"), birth = digits(r.form("find_birth"));
        String value = r.form(contact);
        if (name == null || birth.isEmpty() || value == null) return null;
        for (User u : User.all()) {
            boolean same = contact.equals("find_phone") ? digits(value).equals(u.phone) : value.trim().equalsIgnoreCase(u.email);
            if (same && u.name.equals(name.trim()) && u.birth.equals(birth) && (id == null || u.id.equals(id))) return u;
        }
        return null;
    }

    private static String digits(String s) { return s == null ? "" : s.replaceAll("[^0-9]", ""); }

    private static Map<String, String> status(String status, String msg) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        return m;
    }

    private static String token() {
        return String.format("%016x", RANDOM.nextLong());
    }
}
