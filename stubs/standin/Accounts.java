// Stand-in for the sign-in (security) service: the Retrofit calls of
// commonslibrary/net/api/SecurityService.java (api/security/*) and the Volley calls of
// commonslibrary/authenticating/ServerAuthenticator.java (membership/*, profile/*, user/*).
// Users, passwords, tokens, captchas and codes are kept in memory. Phone numbers are stored as
// Validator.normalizePhoneNumber gives them (9121234567, without the leading 0).
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandInServer.Answer;
import static standin.StandInServer.Req;
import static standin.StandInServer.fail;
import static standin.StandInServer.latinDigits;
import static standin.StandInServer.log;
import static standin.StandInServer.notSignedIn;
import static standin.StandInServer.ok;
import static standin.StandInServer.route;

/**
 * Handlers answering the app's sign-in calls, registered through StandInServer.route in the
 * constructor after two phone-verified users are seeded; all of them share the users map, the
 * sessions indexed by access and by refresh token, the captcha texts and the student codes. signIn
 * puts one Session under both of its tokens with an expiry TOKEN_SECONDS ahead, and user() turns
 * an AccessToken or authorization header back into its user while that session has not expired. A
 * refresh, whether through generateToken or volleyLogin with grant_type refresh_token, first
 * removes the old session through signOut, so each refresh token can be exchanged once. A wrong
 * password sets captchaNeeded, and the next Retrofit login then needs a captcha, which is removed
 * once it is checked there. The Retrofit-style handlers answer through ok and fail with text
 * codes, while the Volley-style ones answer with an HTTP status and a numeric message map.
 */
class Accounts {

    static final long TOKEN_SECONDS = 86400;

    // As the app's Validator: 09121234567, 9121234567 and +989121234567 are one number.
    private static final Pattern PHONE = Pattern.compile("^(0|\\+98)?(9\\d{9})$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    // Numeric "message" codes the Volley callers read (AccountHelper CODE_*).
    private static final int DUPLICATE_EMAIL = 1, DUPLICATE_PHONE = 2, EMPTY_EMAIL_AND_PHONE = 3,
            USER_NOT_FOUND = 4, PASSWORD_LENGTH = 11, SPECIAL_CHARACTER = 13, WRONG_PASSWORD = 14, OTHER = 0;

    static class User {
        long id;
        String name, family, phoneNumber, email, password, birthDate;
        long gradeId;
        boolean phoneVerified;
        boolean captchaNeeded;   // set by a wrong password, cleared by a right one
        String verifyCode;       // the code last sent to the phone
        String recoveryToken;
        String studentCode;      // the exam service's student linked to this user
    }

    private static class Session {
        User user;
        String accessToken, refreshToken;
        long expiresAt;
    }

    // JSON shapes, as the app's commonslibrary.model classes
    static class Token {
        String accessToken;
        long expiresIn;
        String refreshToken;
    }

    static class Captcha {
        String key, image;
    }

    static class Profile {
        String name, family, phoneNumber, email, birthDate;
        Grade grade;
    }

    static class Grade {
        long id;
        String title;
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    // The exam service's student records: student code -> name, family
    private final Map<String, String[]> students = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 5001;

    Accounts() {
        addUser(4315, "کتاب فروشی", "نمونه", "9121234567", "123456").phoneVerified = true;
        addUser(1001, "مریم", "احمدی", "9351234567", "123456").phoneVerified = true;

        route("POST", "/api/security/register", this::register);
        route("POST", "/api/security/Login", this::login);
        route("POST", "/api/security/generateToken", this::generateToken);
        route("POST", "/api/security/Logout", this::logout);
        route("GET", "/api/security/GetUserInfo", this::userInfo);
        route("GET", "/api/security/GetCaptcha", this::captcha);
        route("GET", "/api/security/GetCaptchaIsValid", r ->
                ok(captchaMatches(r.header("CaptchaKey"), r.header("CaptchaValue"), false)));

        route("POST", "/membership/account/register", this::volleyRegister);
        route("POST", "/membership/account/ResendConfirmationToken", this::volleySendCode);
        route("POST", "/membership/account/verifyUserId", this::volleyVerify);
        route("POST", "/membership/account/login", this::volleyLogin);
        route("GET", "/profile/user/get", r -> user(r) == null ? error(401, USER_NOT_FOUND) : new Answer(200, profile(user(r))));
        route("POST", "/Profile/user/edit", this::volleyEdit);
        route("POST", "/Membership/Account/ChangePassword", this::volleyChangePassword);
        route("POST", "/membership/account/sendPasswordRecoveryToken", this::volleySendRecovery);
        route("POST", "/membership/Account/ResetPassword", this::volleyReset);
        students.put("9501001", new String[]{"علی", "کریمی"});
        students.put("9501002", new String[]{"زهرا", "حسینی"});
        students.put("9501003", new String[]{"محمد", "رحیمی"});
        route("POST", "/user/GetAzmoonUserInfo", this::studentInfo);
        route("POST", "/user/login", this::linkStudent);
        route("POST", "/user/isLinked", r -> user(r) == null ? error(401, USER_NOT_FOUND)
                : user(r).studentCode == null ? error(404, USER_NOT_FOUND) : done());
    }

    static String normalize(String phone) {
        Matcher matcher = PHONE.matcher(phone);
        return matcher.matches() ? matcher.group(2) : phone;
    }

    /** The signed-in user of the AccessToken (Retrofit) or authorization (Volley) header, or null. */
    User user(Req req) {
        String token = req.header("AccessToken") != null ? req.header("AccessToken") : req.header("authorization");
        Session session = token == null ? null : byAccess.get(token);
        return session == null || session.expiresAt < System.currentTimeMillis() ? null : session.user;
    }

    private User addUser(long id, String name, String family, String phone, String password) {
        User user = new User();
        user.id = id;
        user.name = name;
        user.family = family;
        user.phoneNumber = phone;
        user.password = password;
        users.put(id, user);
        return user;
    }

    /** By phone number (any of its spellings) or e-mail. */
    private User find(String username) {
        for (User user : users.values())
            if (username != null && (PHONE.matcher(username).matches() ? normalize(username).equals(user.phoneNumber)
                    : username.equalsIgnoreCase(user.email)))
                return user;
        return null;
    }

    private String code() {
        return String.format("%05d", random.nextInt(100000));
    }

    private Token signIn(User user) {
        Session session = new Session();
        session.user = user;
        session.accessToken = UUID.randomUUID().toString().replace("-", "");
        session.refreshToken = UUID.randomUUID().toString().replace("-", "");
        session.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        byAccess.put(session.accessToken, session);
        byRefresh.put(session.refreshToken, session);
        Token token = new Token();
        token.accessToken = session.accessToken;
        token.expiresIn = TOKEN_SECONDS;
        token.refreshToken = session.refreshToken;
        return token;
    }

    /** Ends the session of a refresh token; null when there is none. */
    private Session signOut(String refreshToken) {
        Session session = refreshToken == null ? null : byRefresh.remove(refreshToken);
        if (session != null)
            byAccess.remove(session.accessToken);
        return session;
    }

    /** A captcha answers once when used to sign in (remove), any number of times when only checked. */
    private boolean captchaMatches(String key, String value, boolean remove) {
        String text = key == null ? null : remove ? captchas.remove(key) : captchas.get(key);
        return text != null && text.equals(latinDigits(value));
    }

    private Object captcha(Req req) throws Exception {
        String text = code();
        BufferedImage image = StandInServer.picture(160, 56, new Color(0xEEEEEE), text, new Color(0x37474F), 6);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x90A4AE));
        for (int i = 0; i < 6; i++)
            graphics.drawLine(random.nextInt(160), random.nextInt(56), random.nextInt(160), random.nextInt(56));
        graphics.dispose();
        Captcha captcha = new Captcha();
        captcha.key = UUID.randomUUID().toString();
        captcha.image = Base64.getEncoder().encodeToString(StandInServer.png(image));
        captchas.put(captcha.key, text);
        log("captcha " + captcha.key + ": " + text);
        return ok(captcha);
    }

    private Object register(Req req) {
        String phone = req.param("PhoneNumber"), email = req.param("Email"), password = req.param("Password");
        boolean noPhone = phone == null || phone.isEmpty(), noEmail = email == null || email.isEmpty();
        if (req.header("CaptchaKey") != null && !captchaMatches(req.header("CaptchaKey"), req.header("CaptchaValue"), true))
            return fail("INVALID_CAPTCHA", "کد امنیتی را درست وارد کنید");
        if (noPhone && noEmail)
            return fail("EMPTY_EMAIL_AND_PHONE", "ایمیل یا شماره تلفن همراه را وارد کنید");
        if (!noPhone && !PHONE.matcher(phone).matches())
            return fail("INVALID_PHONE_NUMBER", "شماره تلفن همراه معتبر نیست");
        if (!noEmail && !EMAIL.matcher(email).matches())
            return fail("INVALID_EMAIL", "ایمیل معتبر نیست");
        if (!noPhone && find(phone) != null)
            return fail("DUPLICATE_PHONE_NUMBER", "این شماره تلفن همراه قبلا ثبت شده است");
        if (!noEmail && find(email) != null)
            return fail("DUPLICATE_EMAIL", "این ایمیل قبلا ثبت شده است");
        if (password == null || password.length() < 6 || !password.equals(req.param("ConfirmNewPassword")))
            return fail("SYSTEM", "رمز عبور باید دست کم ۶ نویسه باشد و با تکرار آن یکی باشد");
        User user = addUser(nextUserId++, req.param("Name"), req.param("Family"), noPhone ? null : normalize(phone), password);
        user.email = noEmail ? null : email;
        user.gradeId = req.intParam("GradeId", 0);
        return ok(null, "ثبت نام شما با موفقیت انجام شد");
    }

    private Object login(Req req) {
        String username = req.param("Username");
        if (username == null || !PHONE.matcher(username).matches() && !EMAIL.matcher(username).matches())
            return fail("INVALID_USERNAME_TYPE", "نام کاربری باید شماره تلفن همراه یا ایمیل باشد");
        User user = find(username);
        if (user != null && user.captchaNeeded && !captchaMatches(req.header("CaptchaKey"), req.header("CaptchaValue"), true))
            return fail("INVALID_CAPTCHA", "کد امنیتی را درست وارد کنید");
        if (user == null || !user.password.equals(req.param("Password"))) {
            if (user != null)
                user.captchaNeeded = true;
            return fail("INVALID_USERNAME_OR_PASSWORD", "نام کاربری یا رمز عبور اشتباه است");
        }
        user.captchaNeeded = false;
        return ok(signIn(user), "خوش آمدید");
    }

    /** The refresh token is exchanged: the old pair stops working. */
    private Object generateToken(Req req) {
        Session session = signOut(req.param("refreshToken"));
        return session == null ? notSignedIn() : ok(signIn(session.user));
    }

    private Object logout(Req req) {
        signOut(req.param("refreshToken"));
        return ok(null, "از حساب کاربری خارج شدید");
    }

    private Object userInfo(Req req) {
        User user = user(req);
        return user == null ? notSignedIn() : ok(profile(user));
    }

    private Profile profile(User user) {
        Profile profile = new Profile();
        profile.name = user.name;
        profile.family = user.family;
        profile.phoneNumber = user.phoneNumber;
        profile.email = user.email;
        profile.birthDate = user.birthDate;
        if (user.gradeId != 0) {
            profile.grade = new Grade();
            profile.grade.id = user.gradeId;
            profile.grade.title = "پایه " + user.gradeId;
        }
        return profile;
    }

    // ---- Volley calls of ServerAuthenticator: errors are HTTP statuses with a numeric "message"

    private static Answer error(int status, int code) {
        Map<String, Integer> body = new HashMap<>();
        body.put("message", code);
        return new Answer(status, body);
    }

    private static Answer done() {
        return new Answer(200, new HashMap<>());
    }

    private Object volleyRegister(Req req) {
        String username = req.param("Username"), password = req.param("Password");
        if (username == null || username.isEmpty())
            return error(400, EMPTY_EMAIL_AND_PHONE);
        boolean phone = PHONE.matcher(username).matches();
        if (!phone && !EMAIL.matcher(username).matches())
            return error(400, OTHER);
        if (find(username) != null)
            return error(400, phone ? DUPLICATE_PHONE : DUPLICATE_EMAIL);
        if (password == null || password.length() < 6)
            return error(400, PASSWORD_LENGTH);
        User user = addUser(nextUserId++, req.param("Name"), req.param("Family"), phone ? normalize(username) : null, password);
        user.email = phone ? null : username;
        user.gradeId = req.intParam("Grade", 0);
        return volleySendCode(req);
    }

    /** The confirmation code goes to the server's log, as an SMS or e-mail would carry it. */
    private Object volleySendCode(Req req) {
        User user = find(req.param("Username"));
        if (user == null)
            return error(404, USER_NOT_FOUND);
        user.verifyCode = code();
        log("confirmation code for " + req.param("Username") + ": " + user.verifyCode);
        return done();
    }

    private Object volleyVerify(Req req) {
        User user = find(req.param("Username"));
        if (user == null)
            return error(404, USER_NOT_FOUND);
        if (user.verifyCode == null || !user.verifyCode.equals(latinDigits(req.param("Token"))))
            return error(400, OTHER);
        user.phoneVerified = user.phoneNumber != null;
        user.verifyCode = null;
        return done();
    }

    private Object volleyLogin(Req req) {
        User user;
        if ("refresh_token".equals(req.param("grant_type"))) {
            Session session = signOut(req.param("refresh_token"));
            if (session == null)
                return error(400, OTHER);
            user = session.user;
        } else {
            user = find(req.param("Username"));
            if (user == null)
                return error(400, USER_NOT_FOUND);
            if (!user.password.equals(req.param("Password")))
                return error(400, WRONG_PASSWORD);
        }
        Token token = signIn(user);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", token.accessToken);
        body.put("token_type", "bearer");
        body.put("expires_in", token.expiresIn);
        body.put("refresh_token", token.refreshToken);
        return new Answer(200, body);
    }

    private Object studentInfo(Req req) {
        String[] student = students.get(latinDigits(req.param("StudentCode")));
        if (user(req) == null)
            return error(401, USER_NOT_FOUND);
        if (student == null)
            return error(404, USER_NOT_FOUND);
        Map<String, String> body = new LinkedHashMap<>();
        body.put("name", student[0]);
        body.put("family", student[1]);
        return new Answer(200, body);
    }

    /** Links a student code to the signed-in user: each code to one user, each user to one code. */
    private Object linkStudent(Req req) {
        User user = user(req);
        String code = latinDigits(req.param("StudentCode"));
        if (user == null)
            return error(401, USER_NOT_FOUND);
        if (!students.containsKey(code))
            return error(404, USER_NOT_FOUND);
        if (user.studentCode != null || users.values().stream().anyMatch(other -> code.equals(other.studentCode)))
            return error(400, OTHER);
        user.studentCode = code;
        return done();
    }

    private Object volleyEdit(Req req) {
        User user = user(req);
        String email = req.param("email"), phone = req.param("phoneNumber");
        boolean noPhone = phone == null || phone.isEmpty(), noEmail = email == null || email.isEmpty();
        if (user == null)
            return error(401, USER_NOT_FOUND);
        if (noPhone && noEmail)
            return error(400, EMPTY_EMAIL_AND_PHONE);
        if (!noPhone && !PHONE.matcher(phone).matches() || !noEmail && !EMAIL.matcher(email).matches())
            return error(400, OTHER);
        if (!noEmail && find(email) != null && find(email) != user)
            return error(400, DUPLICATE_EMAIL);
        if (!noPhone && find(phone) != null && find(phone) != user)
            return error(400, DUPLICATE_PHONE);
        String newPhone = noPhone ? null : normalize(phone);
        if (newPhone == null || !newPhone.equals(user.phoneNumber))
            user.phoneVerified = false;
        user.name = req.param("Name");
        user.family = req.param("Family");
        user.email = noEmail ? null : email;
        user.phoneNumber = newPhone;
        user.birthDate = req.param("birthDate");
        user.gradeId = req.intParam("degree", 0);
        return done();
    }

    private Object volleyChangePassword(Req req) {
        User user = user(req);
        String password = req.param("newPassword");
        if (user == null)
            return error(401, USER_NOT_FOUND);
        if (!user.password.equals(req.param("oldPassword")))
            return error(400, WRONG_PASSWORD);
        if (password == null || password.length() < 6)
            return error(400, PASSWORD_LENGTH);
        if (!password.matches("[\\x21-\\x7E]+"))
            return error(400, SPECIAL_CHARACTER);
        user.password = password;
        return done();
    }

    private Object volleySendRecovery(Req req) {
        User user = find(req.param("Username"));
        if (user == null)
            return error(404, USER_NOT_FOUND);
        user.recoveryToken = code();
        log("password recovery code for " + req.param("Username") + ": " + user.recoveryToken);
        return done();
    }

    private Object volleyReset(Req req) {
        User user = find(req.param("Username"));
        String password = req.param("newPassword");
        if (user == null)
            return error(404, USER_NOT_FOUND);
        if (user.recoveryToken == null || !user.recoveryToken.equals(latinDigits(req.param("RecoveryToken"))))
            return error(400, OTHER);
        if (password == null || password.length() < 6)
            return error(400, PASSWORD_LENGTH);
        user.password = password;
        user.recoveryToken = null;
        user.captchaNeeded = false;
        return done();
    }
}
