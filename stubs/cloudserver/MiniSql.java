// Stand-in for the vendor's cloud server (not part of the app): evaluates the small SELECT subset that
// the program sends to api/commonInterface/batchSelect over the rows kept in memory.
// Supported: SELECT [A.]*|1 FROM t [a] [[INNER] JOIN t2 b ON expr] [WHERE expr] [ORDER BY c [DESC],..]
// [LIMIT n[, m]]; expr: AND/OR/NOT, parentheses, = <> != > >= < <=, [NOT] IN (...), IS [NOT] NULL,
// [NOT] LIKE, EXISTS (sub-select, may name the outer aliases).
package cloudserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class MiniSql {

    /** Gives the rows of a table (all stores). */
    interface Tables {
        Collection<JsonObject> rows(String table);
    }

    private final List<String> tk = new ArrayList<>();
    private int p;
    private final Tables tables;

    private MiniSql(String sql, Tables tables) {
        this.tables = tables;
        int i = 0, n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) { i++; continue; }
            if (c == '\'') {
                StringBuilder sb = new StringBuilder("'");
                i++;
                while (i < n) {
                    char d = sql.charAt(i++);
                    if (d == '\'') {
                        if (i < n && sql.charAt(i) == '\'') { sb.append('\''); i++; } else break;
                    } else sb.append(d);
                }
                tk.add(sb.toString());
            } else if (Character.isLetterOrDigit(c) || c == '_') {
                int s = i;
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_'
                        || (sql.charAt(i) == '.' && Character.isDigit(c)))) i++;
                tk.add(sql.substring(s, i));
            } else if ((c == '<' || c == '>' || c == '!') && i + 1 < n && (sql.charAt(i + 1) == '=' || (c == '<' && sql.charAt(i + 1) == '>'))) {
                tk.add(sql.substring(i, i + 2));
                i += 2;
            } else {
                tk.add(String.valueOf(c));
                i++;
            }
        }
    }

    /** Runs one SELECT and gives the selected rows (the rows of the first table). */
    static List<JsonObject> select(String sql, Tables tables) {
        MiniSql m = new MiniSql(sql, tables);
        Select s = m.parseSelect();
        if (m.p != m.tk.size()) throw new IllegalArgumentException("unexpected '" + m.tk.get(m.p) + "' in: " + sql);
        return s.run(new Scope(null));
    }

    // ---- parsing ----
    private String peek() { return p < tk.size() ? tk.get(p) : ""; }
    private boolean is(String s) { return peek().equalsIgnoreCase(s); }
    private boolean eat(String s) { if (is(s)) { p++; return true; } return false; }
    private String next() {
        if (p >= tk.size()) throw new IllegalArgumentException("unexpected end of statement");
        return tk.get(p++);
    }
    private void expect(String s) {
        if (!eat(s)) throw new IllegalArgumentException("expected " + s + " near '" + peek() + "'");
    }
    private static final String[] KEYWORDS = {"WHERE", "JOIN", "INNER", "LEFT", "ON", "ORDER", "LIMIT", "AND", "OR", ")", ""};
    private boolean atKeyword() {
        for (String k : KEYWORDS) if (is(k)) return true;
        return false;
    }

    private Select parseSelect() {
        expect("SELECT");
        Select s = new Select();
        while (!is("FROM")) next();               // the row of the first table is what is given back
        expect("FROM");
        s.from.add(new String[]{next(), alias()});
        while (is("INNER") || is("JOIN") || is("LEFT")) {
            // LEFT is accepted but then handled like INNER JOIN. In join, a first-table row whose
            // ON test never holds gives no hit, whereas a standard SQL LEFT JOIN keeps that row
            // with null columns.
            if (!eat("JOIN")) { next(); expect("JOIN"); }
            s.from.add(new String[]{next(), alias()});
            expect("ON");
            s.on.add(parseOr());
        }
        if (eat("WHERE")) s.where = parseOr();
        if (eat("ORDER")) {
            expect("BY");
            do {
                s.order.add(parseOperand());
                boolean desc = eat("DESC");
                if (!desc) eat("ASC");
                s.desc.add(desc);
            } while (eat(","));
        }
        if (eat("LIMIT")) {
            long a = Long.parseLong(next());
            if (eat(",")) { s.offset = a; s.limit = Long.parseLong(next()); }
            else { s.limit = a; if (eat("OFFSET")) s.offset = Long.parseLong(next()); }
        }
        return s;
    }

    private String alias() {
        eat("AS");
        return atKeyword() || is(",") ? null : next();
    }

    private Expr parseOr() {
        Expr l = parseAnd();
        while (eat("OR")) { final Expr a = l, b = parseAnd(); l = sc -> a.eval(sc) == Boolean.TRUE || b.eval(sc) == Boolean.TRUE; }
        return l;
    }

    private Expr parseAnd() {
        Expr l = parseNot();
        while (eat("AND")) { final Expr a = l, b = parseNot(); l = sc -> a.eval(sc) == Boolean.TRUE && b.eval(sc) == Boolean.TRUE; }
        return l;
    }

    private Expr parseNot() {
        // NOT turns anything but TRUE into true. A comparison with a null side returns false, so
        // NOT (a = b) with a null matches the row. In standard SQL's three-valued logic that test
        // stays unknown and the row is left out.
        if (eat("NOT")) { final Expr e = parseNot(); return sc -> e.eval(sc) != Boolean.TRUE; }
        if (eat("EXISTS")) {
            expect("(");
            final Select sub = parseSelect();
            expect(")");
            return sc -> !sub.run(sc).isEmpty();
        }
        if (is("(") && p + 1 < tk.size() && !tk.get(p + 1).equalsIgnoreCase("SELECT")) {
            int save = p;
            p++;
            Expr e = parseOr();
            if (eat(")") && (atKeyword() || is(""))) return e;
            p = save;                               // a parenthesised operand, not a condition
        }
        final Expr left = parseOperand();
        boolean not = eat("NOT");
        if (eat("IN")) {
            expect("(");
            final List<Expr> list = new ArrayList<>();
            if (!is(")")) do { list.add(parseOperand()); } while (eat(","));
            expect(")");
            final boolean neg = not;
            return sc -> {
                Object v = left.eval(sc);
                if (v == null) return false;
                for (Expr e : list) if (compare(v, e.eval(sc)) == 0) return !neg;
                return neg;
            };
        }
        if (eat("LIKE")) {
            final Expr right = parseOperand();
            final boolean neg = not;
            return sc -> {
                Object v = left.eval(sc), r = right.eval(sc);
                if (v == null || r == null) return false;
                String re = ("" + r).replace("\\", "\\\\").replaceAll("([\\[\\]{}().*+?^$|])", "\\\\$1").replace("%", ".*").replace("_", ".");
                return String.valueOf(v).toLowerCase().matches(re.toLowerCase()) != neg;
            };
        }
        if (eat("IS")) {
            final boolean neg = eat("NOT");
            expect("NULL");
            return sc -> (left.eval(sc) == null) != neg;
        }
        final String op = next();
        final Expr right = parseOperand();
        return sc -> {
            Object a = left.eval(sc), b = right.eval(sc);
            if (a == null || b == null) return false;
            int c = compare(a, b);
            switch (op) {
                case "=": return c == 0;
                case "<>": case "!=": return c != 0;
                case ">": return c > 0;
                case ">=": return c >= 0;
                case "<": return c < 0;
                case "<=": return c <= 0;
                default: throw new IllegalArgumentException("unknown operator " + op);
            }
        };
    }

    private Expr parseOperand() {
        if (eat("(")) { Expr e = parseOperand(); expect(")"); return e; }
        final String t = next();
        if (t.startsWith("'")) { final String s = t.substring(1); return sc -> s; }
        if (t.equalsIgnoreCase("NULL")) return sc -> null;
        if (!t.isEmpty() && (Character.isDigit(t.charAt(0)) || t.equals("-"))) {
            final String num = t.equals("-") ? "-" + next() : t;
            return sc -> num;
        }
        if (eat(".")) { final String col = next(); return sc -> sc.column(t, col); }
        return sc -> sc.column(null, t);
    }

    /**
     * Both values become text and compare as doubles when both parse, else by String.compareTo. So
     * '10' and 10 are equal, and '9' sorts before '10'. Standard SQL compares by the columns'
     * declared types instead.
     */
    static int compare(Object a, Object b) {
        String x = String.valueOf(a), y = String.valueOf(b);
        try {
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return x.compareTo(y);
        }
    }

    // ---- evaluation ----
    interface Expr { Object eval(Scope sc); }

    /** The rows in view: alias/table name to row, and the enclosing query's scope. */
    static class Scope {
        final Scope outer;
        final List<String[]> names = new ArrayList<>();
        final List<JsonObject> rows = new ArrayList<>();
        Scope(Scope outer) { this.outer = outer; }

        Object column(String alias, String col) {
            for (int i = 0; i < rows.size(); i++) {
                String[] n = names.get(i);
                if (alias != null && !alias.equalsIgnoreCase(n[0]) && !alias.equalsIgnoreCase(n[1])) continue;
                JsonElement e = get(rows.get(i), col);
                if (e != null || alias != null) return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            if (outer != null) return outer.column(alias, col);
            return null;
        }
    }

    static JsonElement get(JsonObject row, String col) {
        JsonElement e = row.get(col);
        if (e != null) return e;
        for (Map.Entry<String, JsonElement> en : row.entrySet()) if (en.getKey().equalsIgnoreCase(col)) return en.getValue();
        return null;
    }

    class Select {
        final List<String[]> from = new ArrayList<>();
        final List<Expr> on = new ArrayList<>();
        Expr where;
        final List<Expr> order = new ArrayList<>();
        final List<Boolean> desc = new ArrayList<>();
        long offset = 0, limit = -1;

        List<JsonObject> run(Scope outer) {
            final List<Object[]> hits = new ArrayList<>();   // {row of the first table, order keys...}
            join(0, new Scope(outer), hits);
            if (!order.isEmpty()) {
                Collections.sort(hits, (a, b) -> {
                    for (int i = 0; i < order.size(); i++) {
                        Object x = a[i + 1], y = b[i + 1];
                        int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : compare(x, y);
                        if (c != 0) return desc.get(i) ? -c : c;
                    }
                    return 0;
                });
            }
            List<JsonObject> out = new ArrayList<>();
            for (long i = offset; i < hits.size() && (limit < 0 || i < offset + limit); i++) out.add((JsonObject) hits.get((int) i)[0]);
            return out;
        }

        private void join(int k, Scope sc, List<Object[]> hits) {
            if (k == from.size()) {
                if (where != null && where.eval(sc) != Boolean.TRUE) return;
                Object[] h = new Object[order.size() + 1];
                h[0] = sc.rows.get(0);
                for (int i = 0; i < order.size(); i++) h[i + 1] = order.get(i).eval(sc);
                hits.add(h);
                return;
            }
            String[] t = from.get(k);
            sc.names.add(new String[]{t[0], t[1] == null ? t[0] : t[1]});
            for (JsonObject r : new ArrayList<>(tables.rows(t[0]))) {
                sc.rows.add(r);
                if (k == 0 || on.get(k - 1).eval(sc) == Boolean.TRUE) join(k + 1, sc, hits);
                sc.rows.remove(sc.rows.size() - 1);
            }
            sc.names.remove(sc.names.size() - 1);
        }
    }
}
