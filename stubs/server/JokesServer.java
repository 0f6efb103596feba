// Stand-in for the app's PHP jokes server (http://www.jokes-server.example/jokes/*.php): keeps users,
// categories, jokes and comments in memory, loaded from DATA (see data.txt), and prints new passwords
// and suggestions on the console instead of mailing them.
// Run: java stubs/server/JokesServer.java PORT [DATA]   (binds 127.0.0.1; the app reaches it as a proxy)
// Answers are JSON: a list endpoint gives an array of rows, any other an object, the row or {"message": ...}.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

/**
 * Serves each request by merging the query string and then the body into one parameter map, so a
 * body value replaces a query value of the same name, and by running answer under the class lock,
 * so the row lists, the votes set and the clock change for one request at a time. answer picks its
 * case from the file name after "/jokes/"; an unknown name gives null and so a 404, and a
 * RuntimeException, such as a parse error or a missing row, gives a 400. Rows are
 * insertion-ordered maps whose id is the list size plus one at creation. Counters are stored as
 * Long, so that equals against num() matches. main loads DATA before it sets started, so loaded
 * rows get stamps counting up by a second from an hour before the start. Because the stamp format
 * orders its fields from year to second with fixed widths, changed() can compare stamps as
 * strings.
 */
public class JokesServer {

    static final int PAGE = 10;
    static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static final List<Map<String, Object>> users = new ArrayList<>(), categories = new ArrayList<>(),
            jokes = new ArrayList<>(), comments = new ArrayList<>();
    static final Set<String> votes = new HashSet<>();
    // fields an update may not set from the request
    static final Set<String> FIXED = Set.of("id", "id_user", "username_user", "email_user", "average_mark",
            "joke_created", "last_update");
    // the loaded data gets stamps from an hour before the start
    static long clock = System.currentTimeMillis() / 1000 - 3600;
    static boolean started;

    public static void main(String[] args) throws Exception {
        if (args.length > 1) {
            for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.UTF_8)) {
                String[] f = line.split("\\|");
                if (f[0].equals("user"))
                    register(f[1], f[2], f[3], f[4], f[5]).put("privilege", f[6]);
                else if (f[0].equals("category"))
                    createCategory(Long.parseLong(f[1]), f[2]);
                else if (f[0].equals("joke"))
                    createJoke(Map.of("id_category", f[1], "id_user", f[2], "likes", f[4], "sum_marks", f[5],
                            "num_voters", f[6], "description", f[7])).put("visibility", Long.parseLong(f[3]));
            }
        }
        started = true;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", JokesServer::handle);
        server.start();
        System.out.println("Jokes server on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        // a parameter that was not sent reads as ""
        Map<String, String> p = new HashMap<>() {
            @Override
            public String get(Object key) {
                return getOrDefault(key, "");
            }
        };
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = exchange.getRequestURI().getPath(), answer;
        int code = 200;
        synchronized (JokesServer.class) {
            try {
                answer = path.startsWith("/jokes/") ? answer(path.substring(7), p) : null;
            } catch (RuntimeException ex) {
                answer = message("bad request: " + ex);
                code = 400;
            }
        }
        if (answer == null) {
            answer = message("not found");
            code = 404;
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    static String answer(String file, Map<String, String> p) {
        long idUser = num(p, "id_user");
        Map<String, Object> user = find(users, idUser), row;
        switch (file) {
            case "loginUser.php":
                row = first(users, u -> u.get("username").equals(p.get("username")));
                return row == null || !row.get("password").equals(p.get("password")) ? message("wrong")
                        : json(without(row, "password"));
            case "registerUser.php":
                if (first(users, u -> u.get("email").equals(p.get("email"))) != null)
                    return message("duplicate email");
                if (first(users, u -> u.get("username").equals(p.get("username"))) != null)
                    return message("duplicate username");
                register(p.get("name"), p.get("lastname"), p.get("email"), p.get("username"), p.get("password"));
                return message("successful");
            case "getNewPassword.php":
                row = first(users, u -> u.get("email").equals(p.get("email")));
                if (row == null)
                    return message("unknown email");
                String password = Long.toString(new Random().nextLong() & 0xFFFFFFFFFFL, 36);
                row.put("password", password);
                row.put("last_update", stamp());
                System.out.println("New password for " + row.get("email") + ": " + password);
                return message("successful");
            case "getAllCategories.php":
                return json(changed(categories, p.get("category_last_update")));
            case "getAllInternetCategories.php":
                return json(page(categories, p, c -> true));
            case "createCategory.php":
                return json(createCategory(idUser, p.get("name")));
            case "getAllJokes.php":
                return json(changed(jokes, p.get("joke_last_update")));
            case "getAllInternetJokes.php":
                return json(page(jokes, p, j -> j.get("category").equals(p.get("category"))
                        && j.get("visibility").equals(num(p, "visibility"))));
            case "createJoke.php":
                return json(createJoke(p));
            case "updateJoke.php":
                row = find(jokes, num(p, "id"));
                set(row, p);
                return json(row);
            case "deleteJoke.php":
                // kept with visibility -1 so that a sync also hides it on the phones
                row = find(jokes, num(p, "id"));
                row.put("visibility", -1L);
                row.put("last_update", stamp());
                return message("successful");
            case "createJokeLike.php":
            case "createJokeReport.php":
                row = find(jokes, num(p, "id_joke"));
                String field = file.equals("createJokeLike.php") ? "likes" : "reports";
                // once per user; guests (id 0) are not told apart
                if (idUser != 0 && !votes.add(field + row.get("id") + ":" + idUser))
                    return message("duplicate");
                row.put(field, (Long) row.get(field) + 1);
                row.put("last_update", stamp());
                return message("successful");
            case "createJokeMark.php":
                row = find(jokes, num(p, "id_joke"));
                long mark = Math.round(Double.parseDouble(p.get("mark")));
                if (mark < 1 || mark > 5)
                    return message("wrong mark");
                set(row, Map.of("sum_marks", "" + ((Long) row.get("sum_marks") + mark),
                        "num_voters", "" + ((Long) row.get("num_voters") + 1)));
                return message("successful");
            case "getAllComments.php":
                return json(view(page(comments, p, c -> c.get("id_joke").equals(num(p, "id_joke"))), idUser));
            case "createComment.php":
                if (find(jokes, num(p, "id_joke")) == null)
                    return message("unknown joke");
                String now = stamp();
                row = row("id", (long) comments.size() + 1, "id_user", idUser,
                        "username_user", user == null ? "" : user.get("username"),
                        "email_user", user == null ? "" : user.get("email"), "id_joke", num(p, "id_joke"),
                        "comment", p.get("comment"), "comment_created", now, "likes", 0L,
                        "dislikes", 0L, "last_update", now, "visibility", 1L);
                comments.add(row);
                return json(view(List.of(row), idUser).get(0));
            case "createCommentLike.php":
            case "createCommentDislike.php":
                row = find(comments, num(p, "id"));
                String vote = file.equals("createCommentLike.php") ? "likes" : "dislikes";
                // once per user, never on the user's own comment
                if (!row.get("id_user").equals(idUser) && votes.add("comment" + row.get("id") + ":" + idUser)) {
                    row.put(vote, (Long) row.get(vote) + 1);
                    row.put("last_update", stamp());
                }
                return json(view(List.of(row), idUser).get(0));
            case "getAllNotificationComments.php":
                return json(view(comments.stream().filter(c -> !c.get("id_user").equals(idUser)
                        && ((String) c.get("comment_created")).compareTo(p.get("comment_last_update")) > 0
                        && find(jokes, (Long) c.get("id_joke")).get("id_user").equals(idUser)).toList(), idUser));
            case "createSuggestion.php":
                System.out.println("Suggestion from " + p.get("email") + ": " + p.get("message"));
                return message("successful");
            default:
                return null;
        }
    }

    static Map<String, Object> register(String name, String lastname, String email, String username, String password) {
        String now = stamp();
        Map<String, Object> user = row("id", (long) users.size() + 1, "name", name, "lastname", lastname,
                "email", email, "username", username, "password", password, "privilege", "user",
                "account_created", now, "last_update", now, "visibility", 1L);
        users.add(user);
        return user;
    }

    static Map<String, Object> createCategory(long idUser, String name) {
        Map<String, Object> user = find(users, idUser);
        String now = stamp();
        Map<String, Object> category = row("id", (long) categories.size() + 1, "id_user", idUser,
                "username_user", user == null ? "" : user.get("username"),
                "email_user", user == null ? "" : user.get("email"), "name", name == null ? "" : name,
                "category_created", now, "last_update", now, "visibility", 1L);
        categories.add(category);
        return category;
    }

    // a new joke takes the fields sent and waits with visibility 0 for an admin
    static Map<String, Object> createJoke(Map<String, String> p) {
        Map<String, Object> user = find(users, num(p, "id_user")), category = find(categories, num(p, "id_category"));
        Map<String, Object> joke = row("id", (long) jokes.size() + 1, "id_category", num(p, "id_category"),
                "category", category == null ? "" : category.get("name"), "id_user", num(p, "id_user"),
                "username_user", user == null ? "" : user.get("username"),
                "email_user", user == null ? "" : user.get("email"), "description", "", "likes", 0L,
                "sum_marks", 0L, "num_voters", 0L, "average_mark", 0.0, "reports", 0L, "views", 0L, "visibility", 0L);
        Map<String, String> sent = new HashMap<>(p);
        sent.remove("visibility");
        set(joke, sent);
        joke.put("joke_created", joke.get("last_update"));
        jokes.add(joke);
        return joke;
    }

    // stores the fields sent, sets average_mark from sum_marks and num_voters and moves last_update
    static void set(Map<String, Object> row, Map<String, String> p) {
        p.forEach((key, value) -> {
            if (row.containsKey(key) && !FIXED.contains(key))
                row.put(key, row.get(key) instanceof Long ? (Object) Long.parseLong(value) : value);
        });
        long voters = (Long) row.get("num_voters");
        row.put("average_mark", voters == 0 ? 0.0 : (double) (Long) row.get("sum_marks") / voters);
        row.put("last_update", stamp());
    }

    // every change gets a stamp strictly later than the one before
    static String stamp() {
        clock = Math.max(clock + 1, started ? System.currentTimeMillis() / 1000 : 0);
        return FORMAT.format(new Date(clock * 1000));
    }

    static List<Map<String, Object>> changed(List<Map<String, Object>> rows, String since) {
        return rows.stream().filter(r -> ((String) r.get("last_update")).compareTo(since) > 0)
                .sorted(Comparator.comparing(r -> (String) r.get("last_update"))).toList();
    }

    // newest first, PAGE rows a page
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> p,
                                          Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> list = new ArrayList<>(rows.stream().filter(filter).toList());
        Collections.reverse(list);
        int from = (int) Math.max(0, (num(p, "page") - 1) * PAGE);
        return list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()));
    }

    // comments as the asking user sees them: have_like 1 when the row is closed to that user's vote
    static List<Map<String, Object>> view(List<Map<String, Object>> rows, long idUser) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> c = new LinkedHashMap<>(row);
            boolean closed = row.get("id_user").equals(idUser) || votes.contains("comment" + row.get("id") + ":" + idUser);
            c.put("have_like", closed ? 1L : 0L);
            c.put("like_number", row.get("likes"));
            c.put("dislike_number", row.get("dislikes"));
            list.add(c);
        }
        return list;
    }

    static Map<String, Object> find(List<Map<String, Object>> rows, long id) {
        return first(rows, r -> r.get("id").equals(id));
    }

    static Map<String, Object> first(List<Map<String, Object>> rows, Predicate<Map<String, Object>> filter) {
        return rows.stream().filter(filter).findFirst().orElse(null);
    }

    static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            row.put((String) pairs[i], pairs[i + 1]);
        return row;
    }

    static Map<String, Object> without(Map<String, Object> row, String key) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        copy.remove(key);
        return copy;
    }

    static long num(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.isEmpty() || value.equals("null") ? 0 : Long.parseLong(value);
    }

    static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static String message(String text) {
        return json(Map.of("message", text));
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map<?, ?> map) {
            map.forEach((k, v) -> sb.append(sb.length() == 0 ? "{" : ",").append(json(k)).append(':').append(json(v)));
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (o instanceof List<?> list) {
            list.forEach(v -> sb.append(sb.length() == 0 ? "[" : ",").append(json(v)));
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        if (o instanceof Number)
            return o.toString();
        sb.append('"');
        for (char c : String.valueOf(o).toCharArray())
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return sb.append('"').toString();
    }
}
