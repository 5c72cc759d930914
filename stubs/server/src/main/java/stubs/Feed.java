// Stand-in for the scores and data feed that the app reads under many host names: every answer
// is computed from the small data set in stubs/data.json and from match start times relative to
// the moment the server started, so today always has finished, live and coming matches.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

public class Feed {
    static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    /** A match lasts 110 minutes from kick-off, half time included. */
    static final long LENGTH = 110 * MINUTE;
    static final int DAYS = 15;

    final JsonObject data;
    final long start;
    final List<League> leagues = new ArrayList<>();
    public final Map<String, Match> matches = new LinkedHashMap<>();
    /** A setting of the stand-in: the app version the config answers, and whether it forces it. */
    public String configVersion = System.getProperty("stub.config.version", "1");
    public String configUpdate = System.getProperty("stub.config.update", "0");

    class League {
        String id, name, country, roundType, ranking;
        boolean top, rounds;
        List<String> teams = new ArrayList<>();
        int index;
    }

    public class Match {
        String id;
        League league;
        String home, away, season;
        long time;
        boolean postponed;
        List<Event> events = new ArrayList<>();

        boolean started(long now) { return !postponed && now >= time; }
        boolean finished(long now) { return started(now) && now >= time + LENGTH; }
        boolean live(long now) { return started(now) && !finished(now); }
        /** Minutes played: the 15 minutes of half time don't count. */
        int minute(long now) {
            int m = (int) ((now - time) / MINUTE);
            return m <= 45 ? m : m < 60 ? 45 : Math.min(90, m - 15);
        }
        List<Event> events(long now) {
            if (!started(now)) return List.of();
            int m = finished(now) ? 90 : minute(now);
            return events.stream().filter(e -> e.minute <= m).collect(Collectors.toList());
        }
        int[] goals(long now, int upTo) {
            int[] g = new int[2];
            for (Event e : events(now))
                if (e.minute <= upTo && (e.type.equals("goal") || e.type.equals("penalty")))
                    g[e.home ? 0 : 1]++;
            return g;
        }
        String status(long now) {
            if (!live(now)) return "";
            int m = (int) ((now - time) / MINUTE);
            return m > 45 && m < 60 ? "HT" : minute(now) + "'";
        }
    }

    static class Event {
        int minute;
        String type, player;
        boolean home;
        Event(int minute, String type, String player, boolean home) {
            this.minute = minute; this.type = type; this.player = player; this.home = home;
        }
    }

    public Feed(long start) {
        this.start = start;
        data = new Gson().fromJson(new InputStreamReader(Feed.class.getResourceAsStream("data.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        int index = 0;
        for (JsonElement e : data.getAsJsonArray("leagues")) {
            JsonObject o = e.getAsJsonObject();
            League l = new League();
            l.id = s(o, "id"); l.name = s(o, "name"); l.country = s(o, "country");
            l.roundType = s(o, "round_type"); l.ranking = o.has("ranking") ? s(o, "ranking") : "";
            l.top = o.get("top").getAsBoolean(); l.rounds = o.has("rounds");
            o.getAsJsonArray("teams").forEach(t -> l.teams.add(t.getAsString()));
            l.index = index++;
            leagues.add(l);
            // this season: a round a day around today; last season: the same a year ago
            for (int d = -DAYS; d <= DAYS; d++) schedule(l, d, season(0));
            for (int d = -372; d < -365; d++) schedule(l, d, season(-1));
        }
    }

    String season(int back) {
        int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(start))) + back;
        return year + "/" + (year + 1);
    }

    /** Three matches of one league on day d: round-robin pairs, at -3 h, -40 min and +2 h from now. */
    void schedule(League l, int d, String season) {
        long[] offsets = {-3 * HOUR, -40 * MINUTE, 2 * HOUR};
        int n = l.teams.size(), r = Math.floorMod(d, n - 1);
        for (int k = 0; k < 3; k++) {
            int a = k == 0 ? n - 1 : (r + k) % (n - 1), b = (r + n - 1 - k) % (n - 1);
            if (k == 0) b = r;
            Match m = new Match();
            m.id = String.valueOf(Integer.parseInt(l.id) * 10000 + (d + 400) * 10 + k);
            m.league = l; m.season = season;
            boolean swap = Math.floorMod(d, 2) == 1;
            m.home = l.teams.get(swap ? b : a); m.away = l.teams.get(swap ? a : b);
            m.time = start + d * DAY + offsets[k] + l.index * 7 * MINUTE;
            m.postponed = l.index == 1 && k == 2 && Math.abs(d) == 1;
            events(m);
            matches.put(m.id, m);
        }
    }

    List<String> players(String team) {
        JsonArray pool = data.getAsJsonArray("players");
        int t = Math.abs(team.hashCode());
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 15; i++)
            list.add((char) ('A' + (t + i) % 26) + ". " + pool.get((t + i * 3) % pool.size()).getAsString());
        return list;
    }

    /** Goals, cards and substitutions drawn from a generator seeded with the match id. */
    void events(Match m) {
        Random r = new Random(Long.parseLong(m.id));
        for (int side = 0; side < 2; side++) {
            boolean home = side == 0;
            List<String> p = players(home ? m.home : m.away);
            int goals = r.nextInt(home ? 4 : 3);
            for (int g = 0; g < goals; g++)
                m.events.add(new Event(1 + r.nextInt(90), r.nextInt(6) == 0 ? "penalty" : "goal", p.get(1 + r.nextInt(10)), home));
            m.events.add(new Event(1 + r.nextInt(90), "yellow_card", p.get(1 + r.nextInt(10)), home));
            if (r.nextInt(5) == 0) m.events.add(new Event(1 + r.nextInt(90), "red_card", p.get(1 + r.nextInt(10)), home));
            int sub = 55 + r.nextInt(30), out = 6 + r.nextInt(5);
            m.events.add(new Event(sub, "substitution_in", p.get(11 + r.nextInt(4)), home));
            m.events.add(new Event(sub, "substitution_out", p.get(out), home));
        }
        m.events.sort(Comparator.comparingInt(e -> e.minute));
    }

    static String s(JsonObject o, String key) { return o.get(key).getAsString(); }

    /** An answer as the app's models hold it: how long to cache it, and its content under [key]. */
    static JsonObject cached(int seconds, String key, JsonElement content) {
        JsonObject o = new JsonObject();
        o.addProperty("cache", seconds);
        o.add(key, content);
        return o;
    }

    League league(String id) {
        return leagues.stream().filter(l -> l.id.equals(id)).findFirst().orElse(null);
    }

    String day(long time) { return new SimpleDateFormat("dd-MM-yyyy").format(new Date(time)); }

    List<Match> season(League l, String season) {
        return matches.values().stream().filter(m -> m.league == l && m.season.equals(season))
                .sorted(Comparator.comparingLong(m -> m.time)).collect(Collectors.toList());
    }

    // ---- JSON the app reads ----

    JsonObject match(Match m, long now) {
        JsonObject o = new JsonObject();
        int[] full = m.goals(now, 90), half = m.goals(now, 45);
        boolean on = m.started(now);
        o.addProperty("id", m.id);
        o.addProperty("home_club_name", m.home);
        o.addProperty("away_club_name", m.away);
        o.addProperty("home_goal", on ? "" + full[0] : "");
        o.addProperty("away_goal", on ? "" + full[1] : "");
        o.addProperty("first_time_home_goal", on ? "" + half[0] : "");
        o.addProperty("first_time_away_goal", on ? "" + half[1] : "");
        o.addProperty("is_finish", m.finished(now) ? "1" : "0");
        o.addProperty("is_postponed", m.postponed ? "1" : "0");
        o.addProperty("time_start", "" + m.time / 1000);
        if (m.live(now)) o.addProperty("status", m.status(now));
        return o;
    }

    /** Scores of one day grouped by league; type: all, live, fixtures or results. */
    public JsonObject scores(String date, String type, long now) {
        JsonArray groups = new JsonArray();
        for (League l : leagues) {
            JsonArray list = new JsonArray();
            for (Match m : season(l, season(0))) {
                if (!day(m.time).equals(date)) continue;
                boolean keep = switch (type) {
                    case "live" -> m.live(now);
                    case "fixtures" -> !m.started(now);
                    case "results" -> m.finished(now);
                    default -> true;
                };
                if (keep) list.add(type.equals("odds") ? odd(m, now) : match(m, now));
            }
            if (list.size() == 0) continue;
            JsonObject g = new JsonObject();
            g.addProperty("league_id", l.id);
            g.addProperty("league_name", l.name);
            g.addProperty("league_logo", Servers.logo("league", l.id));
            g.add("matches", list);
            groups.add(g);
        }
        return cached(60, "data", groups);
    }

    /** Odds from the two clubs' strengths: the team list's order. */
    JsonObject odd(Match m, long now) {
        JsonObject o = match(m, now);
        int h = m.league.teams.indexOf(m.home), a = m.league.teams.indexOf(m.away);
        double diff = (a - h) / 4.0;
        o.addProperty("asia_home", String.format("%.2f", 0.9 + diff / 10));
        o.addProperty("asia_ratio", String.format("%.2f", Math.abs(diff)));
        o.addProperty("asia_away", String.format("%.2f", 0.9 - diff / 10));
        o.addProperty("asia_side", diff >= 0 ? "home" : "away");
        o.addProperty("above_goal_ratio", "0.95");
        o.addProperty("total_goal_ratio", "2.5");
        o.addProperty("under_goal_ratio", "0.85");
        o.addProperty("home_win_europe_ratio", String.format("%.2f", 2.4 - diff));
        o.addProperty("draw_europe_ratio", "3.20");
        o.addProperty("home_lose_europe_ratio", String.format("%.2f", 2.4 + diff));
        return o;
    }

    String liveFeed(long now) {
        StringBuilder b = new StringBuilder();
        for (Match m : matches.values()) {
            if (!m.live(now)) continue;
            int[] full = m.goals(now, 90), half = m.goals(now, 45);
            b.append(m.id).append(',').append(m.status(now)).append(',').append(full[0]).append(',').append(full[1])
                    .append(',').append(half[0]).append(',').append(half[1]).append(';');
        }
        return b.toString();
    }

    JsonObject standing(String id, String name, String leagueLogo, String logo) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("have_push", "1");
        if (leagueLogo != null) o.addProperty("league_logo", leagueLogo);
        if (logo != null) o.addProperty("logo", logo);
        return o;
    }

    JsonObject standingRes(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return cached(3600, "data", a);
    }

    JsonObject leagues(java.util.function.Predicate<League> which) {
        return standingRes(leagues.stream().filter(which)
                .map(l -> standing(l.id, l.name, Servers.logo("league", l.id), null)).collect(Collectors.toList()));
    }

    JsonObject countries() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("countries")) {
            JsonObject c = e.getAsJsonObject();
            list.add(standing(s(c, "id"), s(c, "name"), null, Servers.logo("country", s(c, "id"))));
        }
        return standingRes(list);
    }

    /** A club's line in a table, from the finished matches of one season. */
    JsonObject line(String club, List<Match> played, long now) {
        int w = 0, d = 0, l = 0, gf = 0, ga = 0;
        for (Match m : played) {
            if (!m.finished(now) || !(m.home.equals(club) || m.away.equals(club))) continue;
            int[] g = m.goals(now, 90);
            int mine = m.home.equals(club) ? g[0] : g[1], theirs = m.home.equals(club) ? g[1] : g[0];
            gf += mine; ga += theirs;
            if (mine > theirs) w++; else if (mine == theirs) d++; else l++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("football_club_name", club);
        o.addProperty("total_match", "" + (w + d + l));
        o.addProperty("total_win", "" + w);
        o.addProperty("total_draw", "" + d);
        o.addProperty("total_lose", "" + l);
        o.addProperty("goal", gf + ":" + ga);
        o.addProperty("point", "" + (3 * w + d));
        o.addProperty("gd", gf - ga);
        return o;
    }

    List<JsonObject> table(League l, List<Match> played, long now) {
        List<JsonObject> rows = l.teams.stream().map(t -> line(t, played, now)).collect(Collectors.toList());
        rows.sort(Comparator.<JsonObject>comparingInt(o -> -o.get("point").getAsInt())
                .thenComparingInt(o -> -o.get("gd").getAsInt()));
        for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("id", "" + (i + 1));
        return rows;
    }

    /** A league's table (or a match's league's): round_type 1 as seasons, 2 as match, round or group ranking. */
    JsonObject table(String id, long now) {
        League l = league(id);
        if (l == null && matches.containsKey(id)) l = matches.get(id).league;
        if (l == null) return null;
        JsonObject info = new JsonObject();
        info.addProperty("id", l.id);
        info.addProperty("name", l.name);
        info.addProperty("round_type", l.roundType);
        info.addProperty("current_ranking", l.ranking);
        info.addProperty("season_time_name", season(0));
        JsonArray seasons = new JsonArray();
        for (int back = 0; back >= -1; back--) {
            List<Match> played = season(l, season(back));
            JsonObject s = new JsonObject();
            s.addProperty("id", l.id + back);
            s.addProperty("season_name", season(back));
            JsonArray table = new JsonArray();
            table(l, played, now).forEach(table::add);
            s.add("table", table);
            JsonArray rounds = new JsonArray();
            if (l.rounds) for (int r = 1; r <= l.teams.size() - 1; r++) {
                JsonObject o = new JsonObject();
                o.addProperty("name", "Round " + r);
                rounds.add(o);
            }
            s.add("rounds", rounds);
            seasons.add(s);
        }
        info.add("list_seasons", seasons);
        List<Match> current = season(l, season(0));
        JsonArray byMatch = new JsonArray();
        current.stream().filter(m -> m.finished(now)).forEach(m -> byMatch.add(match(m, now)));
        info.add("ranking_match", byMatch);
        JsonArray byRound = new JsonArray();
        for (JsonObject row : table(l, current, now)) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "total_match", "total_win", "total_draw", "total_lose", "football_club_name"})
                o.add(k, row.get(k));
            String[] goal = row.get("goal").getAsString().split(":");
            o.addProperty("total_goal", goal[0]);
            o.addProperty("total_lose_goal", goal[1]);
            o.addProperty("total_point", row.get("point").getAsString());
            byRound.add(o);
        }
        info.add("ranking_round", byRound);
        JsonArray groups = new JsonArray();
        int half = l.teams.size() / 2;
        for (int g = 0; g < 2; g++) {
            League group = new League();
            group.teams = l.teams.subList(g * half, g * half + half);
            JsonObject o = new JsonObject();
            o.addProperty("id", l.id + "-" + g);
            o.addProperty("name", "Group " + (char) ('A' + g));
            JsonArray fcs = new JsonArray();
            for (JsonObject row : table(group, current, now)) {
                JsonObject fc = new JsonObject();
                fc.addProperty("fc_id", row.get("id").getAsString());
                fc.addProperty("fc_name", row.get("football_club_name").getAsString());
                fc.addProperty("group", "Group " + (char) ('A' + g));
                fc.addProperty("group_id", l.id + "-" + g);
                fc.addProperty("point", row.get("point").getAsString());
                fc.addProperty("total_match", row.get("total_match").getAsString());
                fc.addProperty("total_win", row.get("total_win").getAsString());
                fc.addProperty("total_draw", row.get("total_draw").getAsString());
                fc.addProperty("total_lose", row.get("total_lose").getAsString());
                String[] goal = row.get("goal").getAsString().split(":");
                fc.addProperty("total_goal", goal[0]);
                fc.addProperty("total_goal_lose", goal[1]);
                fcs.add(fc);
            }
            o.add("list_fc", fcs);
            groups.add(o);
        }
        info.add("ranking_group", groups);
        return cached(600, "data", info);
    }

    JsonObject form(Match m, long now) {
        JsonObject o = match(m, now);
        o.addProperty("memo", m.league.name);
        o.addProperty("season_name", m.season);
        return o;
    }

    JsonObject forms(List<Match> list, long now) {
        JsonArray a = new JsonArray();
        list.forEach(m -> a.add(form(m, now)));
        return cached(600, "data", a);
    }

    JsonObject results(String leagueId, long now, boolean finished) {
        League l = league(leagueId);
        if (l == null) return null;
        List<Match> list = season(l, season(0)).stream().filter(m -> m.finished(now) == finished && !m.live(now))
                .collect(Collectors.toList());
        if (finished) java.util.Collections.reverse(list);
        return forms(list, now);
    }

    JsonArray topScorers(String leagueId, long now) {
        League l = league(leagueId);
        JsonArray a = new JsonArray();
        if (l == null) return a;
        Map<String, int[]> goals = new LinkedHashMap<>();
        Map<String, String> team = new LinkedHashMap<>();
        for (Match m : season(l, season(0))) {
            if (!m.finished(now)) continue;
            int[] first = {1};
            for (Event e : m.events(now)) {
                if (!e.type.equals("goal") && !e.type.equals("penalty")) continue;
                int[] c = goals.computeIfAbsent(e.player + "|" + (e.home ? m.home : m.away), k -> new int[3]);
                c[0]++;
                if (e.type.equals("penalty")) c[1]++;
                if (first[0]-- == 1) c[2]++;
                team.put(e.player + "|" + (e.home ? m.home : m.away), e.home ? m.home : m.away);
            }
        }
        goals.entrySet().stream().sorted((x, y) -> y.getValue()[0] - x.getValue()[0]).limit(20).forEach(en -> {
            JsonObject o = new JsonObject();
            o.addProperty("name_player", en.getKey().split("\\|")[0]);
            o.addProperty("team", team.get(en.getKey()));
            o.addProperty("number_goals", "" + en.getValue()[0]);
            o.addProperty("number_penalties", "" + en.getValue()[1]);
            o.addProperty("number_first_goals", "" + en.getValue()[2]);
            o.addProperty("flag", Servers.logo("league", l.id));
            a.add(o);
        });
        return a;
    }

    public JsonObject timeline(Match m, long now) {
        JsonArray a = new JsonArray();
        int h = 0, w = 0;
        for (Event e : m.events(now)) {
            if (e.type.equals("goal") || e.type.equals("penalty")) { if (e.home) h++; else w++; }
            JsonObject o = new JsonObject();
            o.addProperty("minute", e.minute + "'");
            o.addProperty("event_type", e.type);
            o.addProperty("home_event", e.home ? e.player : "");
            o.addProperty("away_event", e.home ? "" : e.player);
            o.addProperty("score", h + "-" + w);
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    JsonObject lineups(Match m) {
        JsonObject o = new JsonObject();
        String[][] sides = {{"home", m.home}, {"away", m.away}};
        for (String[] side : sides) {
            List<String> p = players(side[1]);
            JsonObject off = new JsonObject(), sub = new JsonObject();
            for (int i = 0; i < 11; i++) off.addProperty("" + (i + 1), p.get(i));
            for (int i = 11; i < 15; i++) sub.addProperty("" + (i - 10), p.get(i));
            o.add(side[0] + "_formation_off", off);
            o.add(side[0] + "_formation_sub", sub);
        }
        return o;
    }

    JsonObject stats(Match m, String lang, long now) {
        Random r = new Random(Long.parseLong(m.id) * 31);
        int[] g = m.goals(now, 90);
        int possession = 35 + r.nextInt(31);
        int shots = 6 + r.nextInt(10), shotsAway = 6 + r.nextInt(10);
        int[][] values = {{possession, 100 - possession}, {shots, shotsAway},
                {Math.max(g[0], shots / 3), Math.max(g[1], shotsAway / 3)}, {r.nextInt(10), r.nextInt(10)},
                {5 + r.nextInt(10), 5 + r.nextInt(10)}};
        JsonArray a = new JsonArray();
        for (int i = 0; i < values.length; i++) {
            JsonObject o = new JsonObject();
            String unit = i == 0 ? "%" : "";
            int total = Math.max(1, values[i][0] + values[i][1]);
            o.addProperty("home_value", values[i][0] + unit);
            o.addProperty("away_value", values[i][1] + unit);
            o.addProperty("home_percent", "" + values[i][0] * 100 / total);
            o.addProperty("away_percent", "" + values[i][1] * 100 / total);
            for (String code : data.getAsJsonObject("stats").keySet())
                o.addProperty(code + "_stats", data.getAsJsonObject("stats").getAsJsonArray(code).get(i).getAsString());
            JsonArray labels = data.getAsJsonObject("stats").getAsJsonArray(data.getAsJsonObject("stats").has(lang) ? lang : "en");
            o.addProperty("stats", labels.get(i).getAsString());
            a.add(o);
        }
        return cached(60, "match_stats", a);
    }

    /** Head to head over both seasons, then each club's last five finished matches. */
    JsonObject h2h(Match m, long now) {
        List<Match> past = matches.values().stream().filter(x -> x.finished(now) && x.time < m.time)
                .sorted(Comparator.comparingLong((Match x) -> x.time).reversed()).collect(Collectors.toList());
        JsonObject o = new JsonObject();
        o.addProperty("cache", 600);
        o.add("h2h", forms(past.stream().filter(x -> (x.home.equals(m.home) && x.away.equals(m.away))
                || (x.home.equals(m.away) && x.away.equals(m.home))).collect(Collectors.toList()), now).get("data"));
        o.add("home_form", forms(past.stream().filter(x -> x.home.equals(m.home) || x.away.equals(m.home)).limit(5)
                .collect(Collectors.toList()), now).get("data"));
        o.add("away_form", forms(past.stream().filter(x -> x.home.equals(m.away) || x.away.equals(m.away)).limit(5)
                .collect(Collectors.toList()), now).get("data"));
        JsonObject info = odd(m, now);
        info.addProperty("league_id", m.league.id);
        info.addProperty("league_name", m.league.name);
        info.addProperty("home_club_id", "" + m.league.teams.indexOf(m.home));
        info.addProperty("away_club_id", "" + m.league.teams.indexOf(m.away));
        info.addProperty("memo", m.league.name);
        info.addProperty("having_tip", "0");
        o.add("match", info);
        return o;
    }

    JsonObject config() {
        JsonObject o = new JsonObject();
        o.addProperty("version", configVersion);
        o.addProperty("vn", configVersion);
        o.addProperty("update", configUpdate);
        return o;
    }

    /** The menu and language bundle: every language's texts, menu names and push names. */
    JsonObject menuAll() {
        JsonObject lang = new JsonObject(), push = new JsonObject(), menu = new JsonObject();
        JsonArray modules = data.getAsJsonArray("modules");
        for (String code : data.getAsJsonObject("texts").keySet()) {
            lang.add(code, data.getAsJsonObject("texts").get(code));
            JsonArray items = new JsonArray();
            JsonArray names = data.getAsJsonObject("menu").getAsJsonArray(code);
            for (int i = 0; i < modules.size(); i++) {
                JsonObject item = new JsonObject();
                item.add("module", modules.get(i));
                item.add("name", names.get(i));
                items.add(item);
            }
            menu.add(code, items);
            JsonArray pushes = new JsonArray();
            JsonArray pushNames = data.getAsJsonObject("push").getAsJsonArray(code);
            for (int i = 0; i < pushNames.size(); i++) {
                JsonObject item = new JsonObject();
                item.addProperty("value", i + 1);
                item.add("name", pushNames.get(i));
                pushes.add(item);
            }
            push.add(code, pushes);
        }
        JsonObject o = new JsonObject();
        o.addProperty("cache", "3600");
        o.add("lang", lang);
        o.add("match_push", push);
        o.add("menu", menu);
        return o;
    }

    JsonObject languages() {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("languages")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("flag", Servers.logo("language", s(o, "code")));
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("cache", "3600");
        o.add("data", a);
        return o;
    }

    JsonObject provinces() {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("countries")) {
            JsonObject o = new JsonObject();
            o.add("id", e.getAsJsonObject().get("id"));
            o.add("name", e.getAsJsonObject().get("name"));
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("data", a);
        return o;
    }

    String color(String kind, String id) {
        for (JsonElement e : data.getAsJsonArray("countries"))
            if (kind.equals("country") && s(e.getAsJsonObject(), "id").equals(id)) return s(e.getAsJsonObject(), "color");
        return String.format("%06X", (id + kind).hashCode() & 0x7F7F7F);
    }
}
