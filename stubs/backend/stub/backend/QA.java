// Stand-in for the app's backend REST API (not available here): visa questions and answers (lists, search, ask, answer, report).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.backend.BackendServer.obj;

final class QA {
    private static final class Question {
        int id, countryId, owner, views;
        String text, description, label;
        final List<JsonObject> answers = new ArrayList<>();
        final List<Integer> reports = new ArrayList<>();
        final List<Integer> countries = new ArrayList<>();

        /** Whether the question is about the country: its first or any other country tag. */
        boolean about(int country) {
            return countryId == country || countries.contains(country);
        }
    }

    private final List<Question> questions = new ArrayList<>();
    private final BackendServer s;

    QA(BackendServer s) {
        this.s = s;
        for (JsonElement e : s.catalogue.data.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            Question n = add(0, q.get("visa_country_id").getAsInt(), q.get("question").getAsString(), "", "");
            for (JsonElement a : q.getAsJsonArray("answers")) n.answers.add(answer(s.nextId(), a.getAsString(), "签证顾问", 1, 0));
        }
        s.on("qa_hot_country_brief_query", r -> s.catalogue.continents());
        s.on("qa_hot_keyword_query", r -> {
            JsonArray k = new JsonArray();
            for (Question q : sorted(0)) {
                JsonElement c = s.catalogue.countryData(q.countryId).get("country");
                if (k.size() < 5 && !k.contains(c)) k.add(c);
            }
            return obj("hot_search_keyword", k);
        });
        s.on("qa_hot_question_brief_query", r -> qa(sorted(r.num("visa_country_id")), r.num("page")));
        s.on("qa_latest_question_brief_query", r -> {
            List<Question> list = new ArrayList<>();
            for (Question q : questions) if (r.num("visa_country_id") <= 0 || q.about(r.num("visa_country_id"))) list.add(0, q);
            return qa(list, r.num("page"));
        });
        s.on("qa_random_question_brief_query", r -> {
            List<Question> list = new ArrayList<>();
            for (Question q : questions) if (q.id != r.num("qa_question_id") && (r.num("visa_country_id") <= 0 || q.about(r.num("visa_country_id")))) list.add(q);
            java.util.Collections.shuffle(list);
            return qa(list, 1);
        });
        s.on("qa_question_search_associate", r -> {
            JsonArray qs = new JsonArray();
            for (Question q : match(r.str("keyword"))) qs.add(brief(q));
            return obj("qa_country", countries(r.str("keyword")), "qa_question", qs);
        });
        s.on("qa_question_search", r -> {
            JsonObject out = qa(match(r.str("keyword")), r.num("page"));
            out.add("qa_country", countries(r.str("keyword")));
            return out;
        });
        s.on("visa_homepage_qa_search", r -> qa(match(r.str("keyword")), r.num("page")));
        s.on("qa_no_recommend_reason_query", r -> reasons("no_recommend_reasons", "id"));
        s.on("qa_no_recommend_add", r -> {
            if (r.num("reason_id") < 1 || r.num("reason_id") > s.catalogue.data.getAsJsonArray("no_recommend_reasons").size()) throw BackendServer.notFound("原因");
            return null;
        });
        s.on("user/qa_report_reason_query", r -> obj("report_reason", reasons("qa_reasons", "reason_id")));
        s.on("user/qa_question_report", r -> {
            Question q = question(r.num("qa_question_id"));
            if (r.arr("reason_id_set").size() == 0) throw new BackendServer.ApiError(9201, "请选择举报原因");
            q.reports.add(r.user.id);
            return null;
        });
        s.on("user/qa_question_add", r -> {
            String text = r.need("question").trim();
            if (text.length() < 5) throw new BackendServer.ApiError(9202, "问题至少5个字");
            JsonArray countries = r.arr("visa_country_id_set");
            int country = countries.size() > 0 ? countries.get(0).getAsInt() : 0;
            Question q = add(r.user.id, country, text, r.str("description"), r.str("label"));
            for (JsonElement c : countries) q.countries.add(s.catalogue.countryData(c.getAsInt()).get("visa_country_id").getAsInt());
            return obj("qa_question_id", q.id);
        });
        s.on("user/qa_answer_add", r -> {
            Question q = question(r.num("qa_question_id"));
            JsonObject a = answer(s.nextId(), r.need("answer"), r.user.nickname, 0, r.user.id);
            a.addProperty("avatar", r.user.avatar);
            q.answers.add(a);
            return obj("qa_answer_id", a.get("id"));
        });
        s.on("user/qa_question_brief_query", r -> {
            List<Question> list = new ArrayList<>();
            for (Question q : questions) if (q.owner == r.user.id) list.add(0, q);
            return qa(list, r.num("page"));
        });
        s.on("user/qa_answered_question_brief_query", r -> {
            List<Question> list = new ArrayList<>();
            for (Question q : questions)
                for (JsonObject a : q.answers)
                    if (a.get("user_account_id").getAsInt() == r.user.id && !list.contains(q)) list.add(0, q);
            return qa(list, r.num("page"), r.user.id);
        });
        s.on("user/qa_watched_question_brief_query", r -> qa(new ArrayList<>(), r.num("page")));
    }

    /** Hot questions (most answered first) of a country, or of all countries for 0, in the home feed's shape. */
    JsonArray hot(int countryId) {
        JsonArray out = new JsonArray();
        for (Question q : sorted(countryId)) out.add(brief(q));
        return out;
    }

    /** A country's questions for its visa guide. */
    JsonArray of(int countryId) {
        return hot(countryId);
    }

    /** Questions with their answers matching a keyword, for the home search. */
    JsonArray search(String keyword) {
        return qa(match(keyword), 0).getAsJsonArray("qa");
    }

    private Question add(int owner, int country, String text, String description, String label) {
        Question q = new Question();
        q.id = s.nextId();
        q.owner = owner;
        q.countryId = country;
        q.text = text;
        q.description = description;
        q.label = label;
        questions.add(q);
        return q;
    }

    private static JsonObject answer(int id, String text, String nickname, int official, int user) {
        return obj("id", id, "answer", text, "nickname", nickname, "official", official, "user_account_id", user, "like_count", 0);
    }

    private Question question(int id) {
        for (Question q : questions) if (q.id == id) return q;
        throw BackendServer.notFound("问题");
    }

    private List<Question> sorted(int countryId) {
        List<Question> list = new ArrayList<>();
        for (Question q : questions) if (countryId <= 0 || q.about(countryId)) list.add(q);
        list.sort((a, b) -> b.answers.size() - a.answers.size());
        return list;
    }

    private List<Question> match(String k) {
        List<Question> list = new ArrayList<>();
        if (k.isEmpty()) return list;
        for (Question q : questions)
            if (q.text.contains(k) || (q.countryId > 0 && s.catalogue.countryData(q.countryId).get("country").getAsString().contains(k))) list.add(q);
        return list;
    }

    private JsonArray countries(String k) {
        JsonArray out = new JsonArray();
        for (JsonElement c : s.catalogue.data.getAsJsonArray("countries"))
            if (!k.isEmpty() && c.getAsJsonObject().get("country").getAsString().contains(k)) out.add(s.catalogue.country(c.getAsJsonObject()));
        return out;
    }

    private JsonObject brief(Question q) {
        String country = q.countryId > 0 ? s.catalogue.countryData(q.countryId).get("country").getAsString() : "";
        return obj("id", q.id, "question", q.text, "country", country, "visa_country_id", q.countryId, "view_count", q.views,
                "watch_count", 0, "answer_count", q.answers.size());
    }

    private JsonObject qa(List<Question> list, int page) {
        return qa(list, page, 0);
    }

    /** page 0 means all; otherwise pages of ten; with a user, each question's answers are that user's own. */
    private JsonObject qa(List<Question> list, int page, int user) {
        JsonArray all = new JsonArray();
        for (Question q : list) {
            List<JsonObject> answers = new ArrayList<>();
            for (JsonObject a : q.answers) if (user == 0 || a.get("user_account_id").getAsInt() == user) answers.add(a);
            all.add(obj("qa_question", brief(q), "qa_answer", BackendServer.arr(answers)));
        }
        return obj("qa", page == 0 ? all : BackendServer.page(all, page), "total_count", list.size(), "bkg_img", new JsonArray());
    }

    private JsonArray reasons(String key, String idName) {
        JsonArray out = new JsonArray();
        int i = 1;
        for (JsonElement e : s.catalogue.data.getAsJsonArray(key)) out.add(obj(idName, i++, "reason", e));
        return out;
    }
}
