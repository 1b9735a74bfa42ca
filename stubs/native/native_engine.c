/*
 * Stand-in for the native dictionary engine libnative_engine.so, which is not available here.
 * It implements the native methods of com.evrivo.jni.engine.Native that the app reaches through
 * JNIEngine, over a plain sample dictionary format of its own (below). Every answer is computed
 * from the opened file.
 *
 * Dictionary file format (UTF-8 text, one item a line; read from a path at a byte offset, so a
 * base can sit uncompressed inside the APK; reading stops at "#end"):
 *
 *   #sdc 1                       first line, always
 *   #title=English-German        header texts: title, brand, description
 *   #brand=Sample Vendor
 *   #description=Sample dictionary
 *   #version=1.0                 major.minor
 *   #inapp=1                     optional: a demo base; every article ends with the buy banner
 *   #dictid=0                    optional: number of the dictionary, shared by its sound bases
 *   #list=engl germ English-German
 *                                starts a word list: source and target language (four-character
 *                                engine codes) and its name; the entries follow
 *   #info=engl germ Grammar      starts an additional-info list (type 1) the same way; in it, an
 *   >headword<TAB>translation    entry line starting with ">" belongs to the sub-list of the
 *                                entry above it (one sub-level)
 *   #fulltext=germ fren Full text
 *                                declares a full-text list (type 2) the same way: the base can
 *                                be searched for words in its articles (doFullTextSearch)
 *   headword<TAB>translation[<TAB>field...]
 *                                fields: see=<word>  cross-reference to a headword of the list
 *                                        sound=<n>   number of the word's sound (n >= 0)
 *                                        tr=<text>   transcription
 *                                        ex=<text>   example, shown as a collapsible block; a
 *                                                    " – " (en dash) parts it into source text
 *                                                    and translation
 *   #end                         end of the data
 *
 * Lists are sorted at load time, ignoring case and accents. Sounds are not stored: sound n is a
 * short generated tone (16-bit mono PCM) handed to Native.buildSound. A sound is addressed by the
 * index of its word (article sound links, getCurrentWordSoundIndex, playSoundByIndex).
 *
 * Word list header keys (getListHeaderInt): 0 type (ordinal of JNIEngine.eWordListType:
 * 0 dictionary, 1 additional info, 2 full text, 7 search result), 1 source and 2 target language (the
 * four-character code packed into an int, first character highest), 3 subtype (0), 4 number of
 * the dictionary (#dictid).
 * Dictionary header texts (getHeaderString): key 2 description, 12 brand, any other the title.
 *
 * Hierarchy: hasHierarchy tells whether an entry of the current list has a sub-list;
 * setCatalog(i) enters the sub-list of entry i, setCatalog(-1) goes back to the top of the list
 * (so does choosing another list); getCurrentPath gives the entered entry. While a sub-list is
 * entered, the current list's words, count and articles are those of the sub-list.
 *
 * Searches build a result list (type 7) whose index is the number of word lists; it becomes the
 * current list. Progress and end are reported through Native.doUpdateSearch (-1 first, then the
 * count of entries left, then -2, or -3 when more hits than the limit were found).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_LINE 8192

typedef struct {
    char *head;
    char *trans;
    char *see;
    char *tr;
    char *ex;
    int sound;
    char *fold;          /* headword folded for sorting and lookups */
    struct List *sub;    /* sub-list of an additional-info entry, or NULL */
} Entry;

typedef struct List {
    unsigned from, to;
    int type;            /* 0 dictionary, 1 additional info, 2 full text */
    char *name;
    Entry *e;
    int n, cap;
} List;

typedef struct {
    int list;            /* list of the hit */
    int index;           /* entry of the hit in that list */
} Hit;

typedef struct {
    int used;
    List *lists;
    int nlists;
    char *title, *brand, *desc;
    int major, minor;
    int inapp;
    int dictid;
    int cur;             /* current list; nlists means the search result */
    int sub;             /* entry of the current list whose sub-list is entered, or -1 */
    int cursor;          /* entry last read */
    int regmode;
    Hit *hits;
    int nhits;
    int hasResult;
    int resultList;      /* list the search ran over */
} Dict;

static Dict *slots;
static int nslots;

static Dict *slot(int id)
{
    if (id < 0 || id >= nslots || !slots[id].used) return NULL;
    return &slots[id];
}

static char *dupstr(const char *s)
{
    size_t n = strlen(s);
    char *r = malloc(n + 1);
    memcpy(r, s, n + 1);
    return r;
}

/* ---- UTF-8 and folding ---- */

static int utf8_next(const char **p)
{
    const unsigned char *s = (const unsigned char *) *p;
    int c = s[0];
    if (c == 0) return 0;
    if (c < 0x80) { *p += 1; return c; }
    if ((c & 0xE0) == 0xC0 && s[1]) { *p += 2; return ((c & 0x1F) << 6) | (s[1] & 0x3F); }
    if ((c & 0xF0) == 0xE0 && s[1] && s[2]) {
        *p += 3; return ((c & 0x0F) << 12) | ((s[1] & 0x3F) << 6) | (s[2] & 0x3F);
    }
    if ((c & 0xF8) == 0xF0 && s[1] && s[2] && s[3]) {
        *p += 4; return ((c & 0x07) << 18) | ((s[1] & 0x3F) << 12) | ((s[2] & 0x3F) << 6) | (s[3] & 0x3F);
    }
    *p += 1;
    return c;
}

static int utf8_put(char *out, int c)
{
    if (c < 0x80) { out[0] = (char) c; return 1; }
    if (c < 0x800) { out[0] = (char) (0xC0 | (c >> 6)); out[1] = (char) (0x80 | (c & 0x3F)); return 2; }
    if (c < 0x10000) {
        out[0] = (char) (0xE0 | (c >> 12)); out[1] = (char) (0x80 | ((c >> 6) & 0x3F));
        out[2] = (char) (0x80 | (c & 0x3F)); return 3;
    }
    out[0] = (char) (0xF0 | (c >> 18)); out[1] = (char) (0x80 | ((c >> 12) & 0x3F));
    out[2] = (char) (0x80 | ((c >> 6) & 0x3F)); out[3] = (char) (0x80 | (c & 0x3F)); return 4;
}

static int lower(int c)
{
    if (c >= 'A' && c <= 'Z') return c + 32;
    if (c >= 0xC0 && c <= 0xDE && c != 0xD7) return c + 32;
    if (c >= 0x100 && c <= 0x17F && (c & 1) == 0) return c + 1;
    if (c >= 0x391 && c <= 0x3AB) return c + 32;
    if (c >= 0x410 && c <= 0x42F) return c + 32;
    if (c >= 0x400 && c <= 0x40F) return c + 80;
    return c;
}

/* lower case without accents, for sorting */
static int base(int c)
{
    c = lower(c);
    if (c >= 0xE0 && c <= 0xE5) return 'a';
    if (c == 0xE7) return 'c';
    if (c >= 0xE8 && c <= 0xEB) return 'e';
    if (c >= 0xEC && c <= 0xEF) return 'i';
    if (c == 0xF1) return 'n';
    if ((c >= 0xF2 && c <= 0xF6) || c == 0xF8) return 'o';
    if (c >= 0xF9 && c <= 0xFC) return 'u';
    if (c == 0xFD || c == 0xFF) return 'y';
    if (c == 0xDF) return 's';
    return c;
}

static int is_alnum(int c)
{
    if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) return 1;
    if (c < 0xC0) return 0;
    if (c == 0xD7 || c == 0xF7) return 0;
    if (c >= 0x2000 && c <= 0x206F) return 0;   /* general punctuation */
    if (c >= 0x3000 && c <= 0x303F) return 0;   /* CJK punctuation */
    if (c >= 0xFF00 && c <= 0xFF0F) return 0;
    return 1;
}

static char *fold(const char *s, int (*f)(int))
{
    char *out = malloc(strlen(s) * 2 + 1), *o = out;
    const char *p = s;
    int c;
    while ((c = utf8_next(&p)) != 0) o += utf8_put(o, f(c));
    *o = 0;
    return out;
}

/* compares code point by code point through f; n > 0 limits the characters compared */
static int cmp_with(const char *a, const char *b, int (*f)(int), int n)
{
    int i = 0;
    while (n <= 0 || i < n) {
        int ca = utf8_next(&a), cb = utf8_next(&b);
        if (f) { ca = f(ca); cb = f(cb); }
        if (ca != cb) return ca < cb ? -1 : 1;
        if (ca == 0) return 0;
        i++;
    }
    return 0;
}

static int ident(int c) { return c; }

static int cmp_entries(const void *x, const void *y)
{
    const Entry *a = x, *b = y;
    int r = strcmp(a->fold, b->fold);
    if (r) return r;
    r = cmp_with(a->head, b->head, lower, 0);
    return r ? r : cmp_with(a->head, b->head, ident, 0);
}

/* ---- loading ---- */

static unsigned pack4(const char *s)
{
    unsigned r = 0;
    int i;
    for (i = 0; i < 4; i++) r = (r << 8) | (unsigned char) (s[i] ? s[i] : ' ');
    return r;
}

static void free_list(List *l)
{
    int j;
    for (j = 0; j < l->n; j++) {
        Entry *e = &l->e[j];
        free(e->head); free(e->trans); free(e->see); free(e->tr); free(e->ex); free(e->fold);
        if (e->sub) { free_list(e->sub); free(e->sub); }
    }
    free(l->e); free(l->name);
}

static void free_dict(Dict *d)
{
    int i;
    for (i = 0; i < d->nlists; i++) free_list(&d->lists[i]);
    free(d->lists); free(d->title); free(d->brand); free(d->desc); free(d->hits);
    memset(d, 0, sizeof(*d));
}

static List *add_list(Dict *d, const char *spec)
{
    char from[8] = "", to[8] = "";
    int used = 0;
    List *l;
    d->lists = realloc(d->lists, sizeof(List) * (d->nlists + 1));
    l = &d->lists[d->nlists++];
    memset(l, 0, sizeof(*l));
    sscanf(spec, "%4s %4s %n", from, to, &used);
    l->from = pack4(from);
    l->to = pack4(to);
    l->name = dupstr(used > 0 ? spec + used : spec);
    return l;
}

static void add_entry(List *l, char *line)
{
    Entry e;
    char *field, *save = NULL;
    memset(&e, 0, sizeof(e));
    e.sound = -1;
    field = strtok_r(line, "\t", &save);
    if (!field || !*field) return;
    e.head = dupstr(field);
    field = strtok_r(NULL, "\t", &save);
    e.trans = dupstr(field ? field : "");
    while ((field = strtok_r(NULL, "\t", &save)) != NULL) {
        if (!strncmp(field, "see=", 4)) { free(e.see); e.see = dupstr(field + 4); }
        else if (!strncmp(field, "sound=", 6)) e.sound = atoi(field + 6);
        else if (!strncmp(field, "tr=", 3)) { free(e.tr); e.tr = dupstr(field + 3); }
        else if (!strncmp(field, "ex=", 3)) { free(e.ex); e.ex = dupstr(field + 3); }
    }
    e.fold = fold(e.head, base);
    if (l->n == l->cap) {
        l->cap = l->cap ? l->cap * 2 : 32;
        l->e = realloc(l->e, sizeof(Entry) * l->cap);
    }
    l->e[l->n++] = e;
}

/* 0 ok, 1 cannot read, 2 not a dictionary file */
static int load(Dict *d, const char *path, long long offset)
{
    FILE *f = fopen(path, "rb");
    char *line;
    int first = 1, ended = 0, i;
    List *l = NULL;
    if (!f) return 1;
    if (fseeko(f, (off_t) offset, SEEK_SET) != 0) { fclose(f); return 1; }
    line = malloc(MAX_LINE);
    while (fgets(line, MAX_LINE, f)) {
        size_t n = strlen(line);
        while (n > 0 && (line[n - 1] == '\n' || line[n - 1] == '\r')) line[--n] = 0;
        if (first) {
            first = 0;
            if (strncmp(line, "#sdc", 4) != 0) { free(line); fclose(f); return 2; }
            continue;
        }
        if (!strcmp(line, "#end")) { ended = 1; break; }
        if (!strncmp(line, "#title=", 7)) { free(d->title); d->title = dupstr(line + 7); }
        else if (!strncmp(line, "#brand=", 7)) { free(d->brand); d->brand = dupstr(line + 7); }
        else if (!strncmp(line, "#description=", 13)) { free(d->desc); d->desc = dupstr(line + 13); }
        else if (!strncmp(line, "#version=", 9)) sscanf(line + 9, "%d.%d", &d->major, &d->minor);
        else if (!strncmp(line, "#inapp=", 7)) d->inapp = atoi(line + 7);
        else if (!strncmp(line, "#dictid=", 8)) d->dictid = atoi(line + 8);
        else if (!strncmp(line, "#list=", 6)) l = add_list(d, line + 6);
        else if (!strncmp(line, "#info=", 6)) { l = add_list(d, line + 6); l->type = 1; }
        else if (!strncmp(line, "#fulltext=", 10)) { l = add_list(d, line + 10); l->type = 2; }
        else if (line[0] == '>' && l && l->type == 1 && l->n > 0) {
            Entry *parent = &l->e[l->n - 1];
            if (!parent->sub) parent->sub = calloc(1, sizeof(List));
            add_entry(parent->sub, line + 1);
        }
        else if (line[0] != '#' && line[0] && l) add_entry(l, line);
    }
    free(line);
    fclose(f);
    if (first || !ended || d->nlists == 0) return 2;
    for (i = 0; i < d->nlists; i++) {
        int j;
        List *s = &d->lists[i];
        qsort(s->e, s->n, sizeof(Entry), cmp_entries);
        for (j = 0; j < s->n; j++)
            if (s->e[j].sub) qsort(s->e[j].sub->e, s->e[j].sub->n, sizeof(Entry), cmp_entries);
    }
    if (!d->title) d->title = dupstr("");
    if (!d->brand) d->brand = dupstr("");
    if (!d->desc) d->desc = dupstr("");
    return 0;
}

/* ---- lists ---- */

static List *list_at(Dict *d, int index)
{
    return index >= 0 && index < d->nlists ? &d->lists[index] : NULL;
}

/* list index's words: the entered sub-list when index is the current list */
static List *level_at(Dict *d, int index)
{
    List *l = list_at(d, index);
    if (l && index == d->cur && d->sub >= 0 && d->sub < l->n && l->e[d->sub].sub) return l->e[d->sub].sub;
    return l;
}

/* resolves entry i of the current list to its list and index */
static Entry *entry_at(Dict *d, int i, int *listOut, int *indexOut)
{
    int li = d->cur, ei = i;
    List *l;
    if (d->cur == d->nlists) {
        if (!d->hasResult || i < 0 || i >= d->nhits) return NULL;
        li = d->hits[i].list;
        ei = d->hits[i].index;
    }
    l = level_at(d, li);
    if (!l || ei < 0 || ei >= l->n) return NULL;
    if (listOut) *listOut = li;
    if (indexOut) *indexOut = ei;
    return &l->e[ei];
}

static int current_size(Dict *d)
{
    List *l;
    if (d->cur == d->nlists) return d->hasResult ? d->nhits : 0;
    l = level_at(d, d->cur);
    return l ? l->n : 0;
}

/* first entry not below text, ignoring case and accents */
static int lower_bound(List *l, const char *text)
{
    char *key = fold(text, base);
    int lo = 0, hi = l->n;
    while (lo < hi) {
        int mid = (lo + hi) / 2;
        if (strcmp(l->e[mid].fold, key) < 0) lo = mid + 1; else hi = mid;
    }
    free(key);
    return lo;
}

/* exact match: the same text first, else the same text ignoring case */
static int find_exact(List *l, const char *text)
{
    int i = lower_bound(l, text), ci = -1;
    char *key = fold(text, base);
    for (; i < l->n && !strcmp(l->e[i].fold, key); i++) {
        if (!strcmp(l->e[i].head, text)) { free(key); return i; }
        if (ci < 0 && cmp_with(l->e[i].head, text, lower, 0) == 0) ci = i;
    }
    free(key);
    return ci;
}

static List *current_list(Dict *d)
{
    return list_at(d, d->cur == d->nlists ? d->resultList : d->cur);
}

static int paired_list(Dict *d, int index)
{
    List *l = list_at(d, index);
    int i;
    if (!l) return -1;
    for (i = 0; i < d->nlists; i++)
        if (i != index && d->lists[i].from == l->to && d->lists[i].to == l->from) return i;
    return -1;
}

/* ---- JNI helpers ---- */

static const char *jstr(JNIEnv *env, jstring s)
{
    return s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
}

static void jfree(JNIEnv *env, jstring s, const char *c)
{
    if (s && c) (*env)->ReleaseStringUTFChars(env, s, c);
}

static jstring mkstr(JNIEnv *env, const char *s)
{
    return s ? (*env)->NewStringUTF(env, s) : NULL;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_evrivo_jni_engine_Native_##name
#define DICT_OR(value) Dict *d = slot(id); if (!d) return value

/* ---- open, close, header ---- */

FN(jint, getEngineVersion)(JNIEnv *env, jclass cls)
{
    return 1;
}

FN(jint, open)(JNIEnv *env, jobject thiz, jstring path, jint id, jlong offset)
{
    const char *p;
    int r;
    if (id < 0) return 3;
    if (id >= nslots) {
        slots = realloc(slots, sizeof(Dict) * (id + 1));
        memset(slots + nslots, 0, sizeof(Dict) * (id + 1 - nslots));
        nslots = id + 1;
    }
    if (slots[id].used) free_dict(&slots[id]);
    p = jstr(env, path);
    if (!p) return 1;
    r = load(&slots[id], p, offset);
    jfree(env, path, p);
    if (r != 0) { free_dict(&slots[id]); return r; }
    slots[id].used = 1;
    slots[id].cursor = -1;
    slots[id].sub = -1;
    return 0;
}

FN(void, close)(JNIEnv *env, jobject thiz, jint id)
{
    Dict *d = slot(id);
    if (d) free_dict(d);
}

FN(jint, getDictionaryMajorVersion)(JNIEnv *env, jobject thiz, jint id)
{
    DICT_OR(0);
    return d->major;
}

FN(jint, getDictionaryMinorVersion)(JNIEnv *env, jobject thiz, jint id)
{
    DICT_OR(0);
    return d->minor;
}

FN(jstring, getHeaderString)(JNIEnv *env, jobject thiz, jint id, jint key, jint lang)
{
    DICT_OR(NULL);
    return mkstr(env, key == 2 ? d->desc : key == 12 ? d->brand : d->title);
}

FN(jint, getRegistrationMode)(JNIEnv *env, jobject thiz, jint id)
{
    DICT_OR(0);
    return d->regmode;
}

FN(void, setRegistrationMode)(JNIEnv *env, jobject thiz, jint id, jint mode)
{
    Dict *d = slot(id);
    if (d) d->regmode = mode;
}

/* ---- word lists ---- */

FN(jint, getNumberOfList)(JNIEnv *env, jobject thiz, jint id)
{
    DICT_OR(0);
    return d->nlists;
}

FN(jint, setCurrentWordlist)(JNIEnv *env, jobject thiz, jint id, jint list)
{
    DICT_OR(-1);
    if (list == d->nlists && d->hasResult) { d->cur = list; d->sub = -1; return 0; }
    if (!list_at(d, list)) return -1;
    if (list != d->cur) d->sub = -1;
    d->cur = list;
    return 0;
}

FN(jint, getCurrentWordList)(JNIEnv *env, jobject thiz, jint id)
{
    DICT_OR(-1);
    return d->cur;
}

FN(jint, getListHeaderInt)(JNIEnv *env, jobject thiz, jint id, jint list, jint key)
{
    List *l;
    DICT_OR(0);
    if (list == d->nlists && d->hasResult) {
        if (key == 0) return 7;
        l = list_at(d, d->resultList);
    } else {
        l = list_at(d, list);
        if (key == 0) return l ? l->type : 0;
    }
    if (!l) return 0;
    switch (key) {
        case 1: return (jint) l->from;
        case 2: return (jint) l->to;
        case 4: return d->dictid;
        default: return 0;
    }
}

FN(jstring, getListHeaderString)(JNIEnv *env, jobject thiz, jint id, jint list, jint key, jint lang)
{
    List *l;
    DICT_OR(NULL);
    l = list_at(d, list == d->nlists && d->hasResult ? d->resultList : list);
    return l ? mkstr(env, l->name) : NULL;
}

FN(jint, getNumberOfWords)(JNIEnv *env, jobject thiz, jint id)
{
    DICT_OR(0);
    return current_size(d);
}

FN(jboolean, isListSorted)(JNIEnv *env, jobject thiz, jint id, jint list)
{
    DICT_OR(JNI_FALSE);
    return list_at(d, list) ? JNI_TRUE : JNI_FALSE;
}

FN(jboolean, isMixedList)(JNIEnv *env, jobject thiz, jint id, jint list)
{
    return JNI_FALSE;
}

/* the list's languages as "<from>-<to>" */
FN(jstring, getMixedLanguages)(JNIEnv *env, jobject thiz, jint id, jint list)
{
    List *l;
    char buf[16];
    DICT_OR(NULL);
    l = list_at(d, list);
    if (!l) return NULL;
    sprintf(buf, "%c%c%c%c-%c%c%c%c", l->from >> 24, (l->from >> 16) & 0xFF, (l->from >> 8) & 0xFF, l->from & 0xFF,
            l->to >> 24, (l->to >> 16) & 0xFF, (l->to >> 8) & 0xFF, l->to & 0xFF);
    return mkstr(env, buf);
}

FN(jboolean, hasHierarchy)(JNIEnv *env, jobject thiz, jint id, jint index)
{
    List *l;
    DICT_OR(JNI_FALSE);
    l = list_at(d, d->cur);
    return d->sub < 0 && l && index >= 0 && index < l->n && l->e[index].sub ? JNI_TRUE : JNI_FALSE;
}

FN(jint, setCatalog)(JNIEnv *env, jobject thiz, jint id, jint catalog)
{
    DICT_OR(-1);
    if (catalog < 0) { d->sub = -1; return 0; }
    if (!Java_com_evrivo_jni_engine_Native_hasHierarchy(env, thiz, id, catalog)) return -1;
    d->sub = catalog;
    return 0;
}

FN(jobject, getCurrentPath)(JNIEnv *env, jobject thiz, jint id)
{
    jclass cls = (*env)->FindClass(env, "java/util/ArrayList");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jobject path = (*env)->NewObject(env, cls, init);
    Dict *d = slot(id);
    if (d && d->sub >= 0) {
        jclass ic = (*env)->FindClass(env, "java/lang/Integer");
        jobject n = (*env)->CallStaticObjectMethod(env, ic, (*env)->GetStaticMethodID(env, ic, "valueOf", "(I)Ljava/lang/Integer;"), d->sub);
        (*env)->CallBooleanMethod(env, path, (*env)->GetMethodID(env, cls, "add", "(Ljava/lang/Object;)Z"), n);
    }
    return path;
}

FN(jint, getLanguageFrom)(JNIEnv *env, jobject thiz, jint id)
{
    List *l;
    DICT_OR(0);
    l = current_list(d);
    return l ? (jint) l->from : 0;
}

static int alphabet_of_language(unsigned lang)
{
    if (lang == pack4("chin")) return 1;
    if (lang == pack4("japa")) return 3;
    if (lang == pack4("kore")) return 6;
    return 0;
}

FN(jint, getAlphabetType)(JNIEnv *env, jobject thiz, jint id, jint list)
{
    List *l;
    DICT_OR(0);
    l = list_at(d, list);
    return l ? alphabet_of_language(l->from) : 0;
}

FN(jint, getAlphabetTypeByText)(JNIEnv *env, jobject thiz, jint id, jstring text)
{
    const char *s = jstr(env, text), *p = s;
    int c, type = 0;
    if (!s) return 0;
    while (type == 0 && (c = utf8_next(&p)) != 0) {
        if ((c >= 0x3040 && c <= 0x30FF)) type = 3;
        else if (c >= 0xAC00 && c <= 0xD7AF) type = 6;
        else if (c >= 0x4E00 && c <= 0x9FFF) type = 1;
    }
    jfree(env, text, s);
    return type;
}

FN(jboolean, switchCurrentDirection)(JNIEnv *env, jobject thiz, jint id)
{
    int other;
    DICT_OR(JNI_FALSE);
    other = paired_list(d, d->cur);
    if (other < 0) return JNI_FALSE;
    d->cur = other;
    return JNI_TRUE;
}

/* switches to the paired list when only that list knows the word */
FN(jboolean, switchDirection)(JNIEnv *env, jobject thiz, jint id, jstring word)
{
    const char *w;
    int other, switched = 0;
    List *l;
    DICT_OR(JNI_FALSE);
    l = list_at(d, d->cur);
    other = paired_list(d, d->cur);
    if (!l || other < 0 || !word) return JNI_FALSE;
    w = jstr(env, word);
    if (*w && find_exact(l, w) < 0 && find_exact(&d->lists[other], w) >= 0) {
        d->cur = other;
        switched = 1;
    }
    jfree(env, word, w);
    return switched ? JNI_TRUE : JNI_FALSE;
}

/* ---- words ---- */

FN(jstring, getWordByIndex)(JNIEnv *env, jobject thiz, jint id, jint index, jint variant)
{
    Entry *e;
    DICT_OR(NULL);
    e = entry_at(d, index, NULL, NULL);
    if (!e) return NULL;
    d->cursor = index;
    return variant == 0 ? mkstr(env, e->head) : NULL;
}

FN(jstring, getWordByIndexByListIndex)(JNIEnv *env, jobject thiz, jint id, jint list, jint index, jint variant)
{
    List *l;
    DICT_OR(NULL);
    l = list_at(d, list);
    if (!l || index < 0 || index >= l->n || variant != 0) return NULL;
    return mkstr(env, l->e[index].head);
}

FN(jint, getRealVariantIndexByTypeVariant)(JNIEnv *env, jobject thiz, jint id, jint type)
{
    /* an entry has one shown variant, the headword (type 0) */
    return type == 0 ? 0 : -1;
}

FN(jint, getCurrentGlobalIndex)(JNIEnv *env, jobject thiz, jint id)
{
    int index = -1;
    DICT_OR(-1);
    if (!entry_at(d, d->cursor, NULL, &index)) return -1;
    return index;
}

FN(jint, getRealGlobalIndex)(JNIEnv *env, jobject thiz, jint id, jint i)
{
    int index = -1;
    DICT_OR(-1);
    return entry_at(d, i, NULL, &index) ? index : -1;
}

FN(jint, getRealListIndex)(JNIEnv *env, jobject thiz, jint id, jint i)
{
    int list = -1;
    DICT_OR(-1);
    return entry_at(d, i, &list, NULL) ? list : -1;
}

FN(jint, getCurrentWordPictureIndex)(JNIEnv *env, jobject thiz, jint id)
{
    /* the sample format has no pictures */
    return -1;
}

FN(jbyteArray, getWordPicture)(JNIEnv *env, jobject thiz, jint id, jint index, jint size)
{
    return NULL;
}

/* sounds are played by the index of their word, so a word with a sound gives its own index */
FN(jint, getCurrentWordSoundIndex)(JNIEnv *env, jobject thiz, jint id)
{
    Entry *e;
    int index = -1;
    DICT_OR(-1);
    e = entry_at(d, d->cursor, NULL, &index);
    return e && e->sound >= 0 ? index : -1;
}

static int word_lookup(JNIEnv *env, jint id, jstring text, int mode)
{
    const char *t;
    List *l;
    int r = -1;
    DICT_OR(-1);
    l = list_at(d, d->cur);
    if (!l || !text) return -1;
    t = jstr(env, text);
    if (mode == 0) {
        r = find_exact(l, t);
    } else {
        int i = lower_bound(l, t);
        if (mode == 1) {
            /* first headword starting with the text */
            const char *p = t;
            int len = 0;
            while (utf8_next(&p)) len++;
            if (i < l->n && len > 0 && cmp_with(l->e[i].head, t, base, len) == 0) r = i;
        } else {
            r = l->n == 0 ? -1 : (i < l->n ? i : l->n - 1);
        }
    }
    if (r >= 0) d->cursor = r;
    jfree(env, text, t);
    return r;
}

FN(jint, getWordByTextExtended)(JNIEnv *env, jobject thiz, jint id, jstring text)
{
    return word_lookup(env, id, text, 0);
}

FN(jint, getWordByText)(JNIEnv *env, jobject thiz, jint id, jstring text)
{
    return word_lookup(env, id, text, 1);
}

FN(jint, getMostSimilarWordByText)(JNIEnv *env, jobject thiz, jint id, jstring text)
{
    return word_lookup(env, id, text, 2);
}

FN(jint, getWordByShowAndPartOfSpeech)(JNIEnv *env, jobject thiz, jint id, jstring show, jstring pos, jboolean parse)
{
    return word_lookup(env, id, show, 0);
}

FN(jint, getScrollIndex)(JNIEnv *env, jobject thiz, jint id, jint list, jstring word)
{
    const char *w;
    List *l;
    int r;
    DICT_OR(-1);
    l = list_at(d, list);
    if (!l || !word) return -1;
    w = jstr(env, word);
    r = lower_bound(l, w);
    jfree(env, word, w);
    return r < l->n ? r : l->n - 1;
}

FN(jint, getIdByLink)(JNIEnv *env, jobject thiz, jint id, jint list, jint index, jint type)
{
    List *l;
    DICT_OR(-1);
    l = list_at(d, list);
    return l && index >= 0 && index < l->n ? index : -1;
}

FN(jboolean, isSeparator)(JNIEnv *env, jobject thiz, jint id, jint ch)
{
    return is_alnum(ch) ? JNI_FALSE : JNI_TRUE;
}

FN(jint, strCmpA)(JNIEnv *env, jobject thiz, jstring a, jstring b)
{
    const char *x = jstr(env, a), *y = jstr(env, b);
    int r = cmp_with(x ? x : "", y ? y : "", ident, 0);
    jfree(env, a, x); jfree(env, b, y);
    return r;
}

FN(jint, strICmp)(JNIEnv *env, jobject thiz, jstring a, jstring b, jint max)
{
    const char *x = jstr(env, a), *y = jstr(env, b);
    int r = cmp_with(x ? x : "", y ? y : "", lower, max);
    jfree(env, a, x); jfree(env, b, y);
    return r;
}

/* splits at the list delimiters , ; / | and trims the parts */
FN(jobject, tokenizeStringByDatabaseDelims)(JNIEnv *env, jobject thiz, jint id, jstring word)
{
    jclass cls = (*env)->FindClass(env, "java/util/LinkedList");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    jmethodID add = (*env)->GetMethodID(env, cls, "add", "(Ljava/lang/Object;)Z");
    jobject result = (*env)->NewObject(env, cls, init);
    const char *w = jstr(env, word);
    char *copy, *part, *save = NULL;
    if (!w) return result;
    copy = dupstr(w);
    jfree(env, word, w);
    for (part = strtok_r(copy, ",;/|", &save); part; part = strtok_r(NULL, ",;/|", &save)) {
        char *end;
        while (*part == ' ' || *part == '\t') part++;
        end = part + strlen(part);
        while (end > part && (end[-1] == ' ' || end[-1] == '\t')) *--end = 0;
        if (*part) {
            jstring s = (*env)->NewStringUTF(env, part);
            (*env)->CallBooleanMethod(env, result, add, s);
            (*env)->DeleteLocalRef(env, s);
        }
    }
    free(copy);
    return result;
}

/* ---- styles ---- */

FN(jobject, getStyleInfo)(JNIEnv *env, jobject thiz, jint id)
{
    jclass listCls = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, listCls, (*env)->GetMethodID(env, listCls, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, listCls, "add", "(Ljava/lang/Object;)Z");
    jclass cls = (*env)->FindClass(env, "com/evrivo/translation/SldStyleInfo");
    jmethodID init, setBold, setColor, setLevel, setTextSize, setBg, setLanguage;
    /* three styles a word list, 3 * list + 0 headword, + 1 translation, + 2 references and labels;
       a style's language is the language of its text */
    static const int bold[] = {1, 0, 0}, color[] = {0x1A3C8C, 0x202020, 0x2E7D32}, size[] = {2, 0, 1};
    int i;
    Dict *d = slot(id);
    if (!cls || !d) return list;
    init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    setBold = (*env)->GetMethodID(env, cls, "setBold", "(I)V");
    setColor = (*env)->GetMethodID(env, cls, "setColor", "(I)V");
    setLevel = (*env)->GetMethodID(env, cls, "setLevel", "(I)V");
    setTextSize = (*env)->GetMethodID(env, cls, "setTextSize", "(I)V");
    setBg = (*env)->GetMethodID(env, cls, "setBackgroundColor", "(I)V");
    setLanguage = (*env)->GetMethodID(env, cls, "setLanguage", "(I)V");
    for (i = 0; i < 3 * d->nlists; i++) {
        List *l = &d->lists[i / 3];
        jobject s = (*env)->NewObject(env, cls, init);
        (*env)->CallVoidMethod(env, s, setBold, bold[i % 3]);
        (*env)->CallVoidMethod(env, s, setColor, color[i % 3]);
        (*env)->CallVoidMethod(env, s, setLevel, 0);
        (*env)->CallVoidMethod(env, s, setTextSize, size[i % 3]);
        (*env)->CallVoidMethod(env, s, setBg, -1);
        (*env)->CallVoidMethod(env, s, setLanguage, (jint) (i % 3 == 1 ? l->to : l->from));
        (*env)->CallBooleanMethod(env, list, add, s);
        (*env)->DeleteLocalRef(env, s);
    }
    return list;
}

/* ---- article ---- */

typedef struct {
    JNIEnv *env;
    jobject thiz;
    jmethodID flag, para, label, text, sound, link, hide, control, ui;
    int failed;
} Out;

static int check(Out *o)
{
    if ((*o->env)->ExceptionCheck(o->env)) o->failed = 1;
    return !o->failed;
}

static void paragraph(Out *o, int style, int closing, int indent)
{
    if (o->failed) return;
    (*o->env)->CallBooleanMethod(o->env, o->thiz, o->para, NULL, style, closing, 0, indent, 0, 0, 0, 0);
    check(o);
}

static void text(Out *o, const char *s, int style)
{
    jstring js;
    if (o->failed || !s || !*s) return;
    js = (*o->env)->NewStringUTF(o->env, s);
    (*o->env)->CallBooleanMethod(o->env, o->thiz, o->text, js, style);
    (*o->env)->DeleteLocalRef(o->env, js);
    check(o);
}

static void call_str(Out *o, jmethodID m, const char *s, int a, int b, int which)
{
    jstring js;
    if (o->failed) return;
    js = (*o->env)->NewStringUTF(o->env, s ? s : "");
    if (which == 0)        /* buildLabel(header, parent, closing, text) */
        (*o->env)->CallBooleanMethod(o->env, o->thiz, m, NULL, a, b, js);
    else if (which == 1)   /* buildHideBlock(header, parent, closing, label, hidden) */
        (*o->env)->CallBooleanMethod(o->env, o->thiz, m, NULL, a, b, js, b ? 0 : 1);
    else                   /* addUiElement(header, parent, name, closing) */
        (*o->env)->CallBooleanMethod(o->env, o->thiz, m, NULL, a, js, b);
    (*o->env)->DeleteLocalRef(o->env, js);
    check(o);
}

static int build_article(Out *o, Dict *d, int listIndex, int index)
{
    JNIEnv *env = o->env;
    List *l = level_at(d, listIndex);
    Entry *e;
    /* the list's three styles */
    const int S0 = 3 * listIndex, S1 = S0 + 1, S2 = S0 + 2;
    if (!l || index < 0 || index >= l->n) return -1;
    e = &l->e[index];

    (*env)->CallVoidMethod(env, o->thiz, o->flag, 0);
    if (!check(o)) return -1;

    paragraph(o, S0, 0, 0);
    call_str(o, o->label, e->head, S0, 0, 0);
    call_str(o, o->label, e->head, S0, 1, 0);
    text(o, e->head, S0);
    if (e->tr) {
        char *t = malloc(strlen(e->tr) + 4);
        sprintf(t, " [%s]", e->tr);
        text(o, t, S2);
        free(t);
    }
    if (e->sound >= 0 && !o->failed) {
        jstring empty = (*env)->NewStringUTF(env, "");
        (*env)->CallBooleanMethod(env, o->thiz, o->sound, S0, 0, 0, NULL, index, 0, empty);
        if (check(o)) (*env)->CallBooleanMethod(env, o->thiz, o->sound, S0, 0, 1, NULL, index, 0, empty);
        (*env)->DeleteLocalRef(env, empty);
        check(o);
    }
    paragraph(o, S0, 1, 0);

    paragraph(o, S1, 0, 1);
    text(o, e->trans, S1);
    paragraph(o, S1, 1, 1);

    if (e->see) {
        int target = find_exact(l, e->see);
        if (target >= 0 && !o->failed) {
            jstring word = (*env)->NewStringUTF(env, l->e[target].head);
            paragraph(o, S2, 0, 1);
            text(o, "\xE2\x86\x92 ", S2);
            if (!o->failed) {
                (*env)->CallBooleanMethod(env, o->thiz, o->link, NULL, S2, 0, 0, target, NULL, listIndex, word, 0);
                check(o);
            }
            text(o, l->e[target].head, S2);
            if (!o->failed) {
                (*env)->CallBooleanMethod(env, o->thiz, o->link, NULL, S2, 1, 0, target, NULL, listIndex, word, 0);
                check(o);
            }
            (*env)->DeleteLocalRef(env, word);
            paragraph(o, S2, 1, 1);
        }
    }

    if (e->ex) {
        paragraph(o, S2, 0, 1);
        call_str(o, o->hide, "examples", S2, 0, 1);
        if (!o->failed) { (*env)->CallBooleanMethod(env, o->thiz, o->control, NULL, S2, 0); check(o); }
        text(o, "Examples", S2);
        if (!o->failed) { (*env)->CallBooleanMethod(env, o->thiz, o->control, NULL, S2, 1); check(o); }
        text(o, " ", S1);
        {
            /* "source – translation": each half in the style of its language */
            const char *dash = strstr(e->ex, " \xE2\x80\x93 ");
            if (dash) {
                char *src = malloc(dash - e->ex + 1);
                memcpy(src, e->ex, dash - e->ex);
                src[dash - e->ex] = 0;
                text(o, src, S2);
                free(src);
                text(o, " \xE2\x80\x93 ", S1);
                text(o, dash + 5, S1);
            } else {
                text(o, e->ex, S1);
            }
        }
        call_str(o, o->hide, "", S2, 1, 1);
        paragraph(o, S2, 1, 1);
    }

    if (d->inapp) {
        call_str(o, o->ui, "InApp", S0, 0, 2);
        call_str(o, o->ui, "InApp", S0, 1, 2);
    }

    if (o->failed) return -1;
    (*env)->CallVoidMethod(env, o->thiz, o->flag, 65535);
    return check(o) ? 0 : -1;
}

FN(void, clearTranslate)(JNIEnv *env, jobject thiz, jint id)
{
    /* articles are built on request and not kept, so nothing is left to clear */
}

FN(jint, translateWord)(JNIEnv *env, jobject thiz, jint id, jint index)
{
    Out o;
    jclass cls = (*env)->GetObjectClass(env, thiz);
    DICT_OR(-1);
    memset(&o, 0, sizeof(o));
    o.env = env;
    o.thiz = thiz;
    o.flag = (*env)->GetMethodID(env, cls, "flagTranslation", "(I)V");
    o.para = (*env)->GetMethodID(env, cls, "buildParagraph", "(Ljava/lang/String;IIIIIIII)Z");
    o.label = (*env)->GetMethodID(env, cls, "buildLabel", "(Ljava/lang/String;IILjava/lang/String;)Z");
    o.text = (*env)->GetMethodID(env, cls, "buildText", "(Ljava/lang/String;I)Z");
    o.sound = (*env)->GetMethodID(env, cls, "buildSound", "(IIILjava/lang/String;IILjava/lang/String;)Z");
    o.link = (*env)->GetMethodID(env, cls, "buildLink", "(Ljava/lang/String;IIIILjava/lang/String;ILjava/lang/String;I)Z");
    o.hide = (*env)->GetMethodID(env, cls, "buildHideBlock", "(Ljava/lang/String;IILjava/lang/String;I)Z");
    o.control = (*env)->GetMethodID(env, cls, "buildHideControl", "(Ljava/lang/String;II)Z");
    o.ui = (*env)->GetMethodID(env, cls, "addUiElement", "(Ljava/lang/String;ILjava/lang/String;I)Z");
    if ((*env)->ExceptionCheck(env)) return -1;
    /* an index given while a search result is current is an index of the searched list */
    return build_article(&o, d, d->cur == d->nlists ? d->resultList : d->cur, index);
}

/* ---- sound ---- */

/* sound n: a 0.4 s triangle tone whose pitch rises a semitone with each n (two octaves from
   440 Hz, then again), 16-bit mono at 22050 Hz */
static int play(JNIEnv *env, jobject thiz, int sound)
{
    static const int hz[24] = {440, 466, 494, 523, 554, 587, 622, 659, 698, 740, 784, 831,
                               880, 932, 988, 1047, 1109, 1175, 1245, 1319, 1397, 1480, 1568, 1661};
    const int rate = 22050, samples = rate * 2 / 5;
    int period = rate / hz[sound % 24];
    jbyteArray buf = (*env)->NewByteArray(env, samples * 2);
    jbyte *b = (*env)->GetByteArrayElements(env, buf, NULL);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, cls, "buildSound", "([BII)V");
    int i;
    for (i = 0; i < samples; i++) {
        int phase = i % period;
        int tri = phase < period / 2 ? phase * 4 - period : 3 * period - phase * 4;
        int v = tri * 8000 / period;
        if (i > samples - 400) v = v * (samples - i) / 400;
        b[2 * i] = (jbyte) (v & 0xFF);
        b[2 * i + 1] = (jbyte) ((v >> 8) & 0xFF);
    }
    (*env)->ReleaseByteArrayElements(env, buf, b, 0);
    if (!m) return -1;
    (*env)->CallVoidMethod(env, thiz, m, buf, samples * 2, rate);
    (*env)->DeleteLocalRef(env, buf);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

/* plays the sound of word index of the current list (of the searched list while a result is current) */
FN(jint, playSoundByIndex)(JNIEnv *env, jobject thiz, jint id, jint index, jint a, jint b, jint c)
{
    List *l;
    DICT_OR(-1);
    l = current_list(d);
    if (!l || index < 0 || index >= l->n || l->e[index].sound < 0) return -1;
    return play(env, thiz, l->e[index].sound);
}

/* index of the word with a sound, or -1 */
static int sound_of_text(Dict *d, JNIEnv *env, jstring text)
{
    List *l = current_list(d);
    const char *t;
    int i;
    if (!l || !text) return -1;
    t = jstr(env, text);
    i = find_exact(l, t);
    jfree(env, text, t);
    return i >= 0 && l->e[i].sound >= 0 ? i : -1;
}

FN(jint, getSoundIndexByText)(JNIEnv *env, jobject thiz, jint id, jstring text)
{
    DICT_OR(-1);
    return sound_of_text(d, env, text);
}

FN(jboolean, IsWordHasSound)(JNIEnv *env, jobject thiz, jint id, jstring text)
{
    DICT_OR(JNI_FALSE);
    return sound_of_text(d, env, text) >= 0 ? JNI_TRUE : JNI_FALSE;
}

FN(jboolean, PlaySoundByText)(JNIEnv *env, jobject thiz, jint id, jstring text)
{
    int index;
    DICT_OR(JNI_FALSE);
    index = sound_of_text(d, env, text);
    return index >= 0 && play(env, thiz, current_list(d)->e[index].sound) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_evrivo_jni_engine_Native_setSpeexBuffer(JNIEnv *env, jobject thiz, jbyteArray buffer, jint length)
{
    /* sounds are generated, not decoded, so no decoder buffer is needed */
}

/* ---- searches ---- */

static jboolean update(JNIEnv *env, jobject thiz, int left)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID m = (*env)->GetMethodID(env, cls, "doUpdateSearch", "(II)Z");
    jboolean r = (*env)->CallBooleanMethod(env, thiz, m, left, 0);
    if ((*env)->ExceptionCheck(env)) return JNI_FALSE;
    return r;
}

typedef int (*Match)(const Entry *e, const void *query);

/* runs match over the list, collects up to limit hits into the result list, which becomes current */
static int run_search(JNIEnv *env, jobject thiz, Dict *d, int listIndex, Match match, const void *query, int limit)
{
    List *l = list_at(d, listIndex);
    int i, overflow = 0;
    if (!l) return -1;
    if (!update(env, thiz, -1)) return -1;
    free(d->hits);
    d->hits = malloc(sizeof(Hit) * (l->n + 1));
    d->nhits = 0;
    d->hasResult = 1;
    d->resultList = listIndex;
    for (i = 0; i < l->n; i++) {
        if (match(&l->e[i], query)) {
            if (limit > 0 && d->nhits >= limit) { overflow = 1; break; }
            d->hits[d->nhits].list = listIndex;
            d->hits[d->nhits].index = i;
            d->nhits++;
        }
        if ((i + 1) % 50 == 0 && i + 1 < l->n) {
            if (!update(env, thiz, l->n - i - 1)) break;
        }
    }
    d->cur = d->nlists;
    d->cursor = -1;
    update(env, thiz, overflow ? -3 : -2);
    return 0;
}

/* wildcard: * any run, ? one character; case and accents ignored */
static int wild(const char *p, const char *s)
{
    const char *sp;
    int pc, sc;
    for (;;) {
        const char *pn = p;
        pc = utf8_next(&pn);
        if (pc == 0) return *s == 0;
        if (pc == '*') {
            if (*pn == 0) return 1;
            for (sp = s; ; ) {
                if (wild(pn, sp)) return 1;
                if (*sp == 0) return 0;
                utf8_next(&sp);
            }
        }
        sp = s;
        sc = utf8_next(&sp);
        if (sc == 0) return 0;
        if (pc != '?' && pc != sc) return 0;
        p = pn;
        s = sp;
    }
}

static int match_wild(const Entry *e, const void *q)
{
    return wild((const char *) q, e->fold);
}

static int distance(const char *a, const char *b)
{
    int ca[128], cb[128], na = 0, nb = 0, i, j, prev[129], row[129];
    const char *p;
    int c;
    for (p = a; (c = utf8_next(&p)) != 0 && na < 128; ) ca[na++] = c;
    for (p = b; (c = utf8_next(&p)) != 0 && nb < 128; ) cb[nb++] = c;
    for (j = 0; j <= nb; j++) prev[j] = j;
    for (i = 1; i <= na; i++) {
        row[0] = i;
        for (j = 1; j <= nb; j++) {
            int sub = prev[j - 1] + (ca[i - 1] != cb[j - 1]);
            int del = prev[j] + 1, ins = row[j - 1] + 1;
            row[j] = sub < del ? (sub < ins ? sub : ins) : (del < ins ? del : ins);
        }
        memcpy(prev, row, sizeof(int) * (nb + 1));
    }
    return prev[nb];
}

typedef struct { const char *word; int max; } Near;

static int match_near(const Entry *e, const void *q)
{
    const Near *n = q;
    return distance(n->word, e->fold) <= n->max;
}

static int letters(const char *s, int *out)
{
    int n = 0, c;
    while ((c = utf8_next(&s)) != 0 && n < 128) if (is_alnum(c)) out[n++] = c;
    return n;
}

static int cmp_int(const void *a, const void *b)
{
    return *(const int *) a - *(const int *) b;
}

static int match_anagram(const Entry *e, const void *q)
{
    int a[128], b[128], na = letters((const char *) q, a), nb = letters(e->fold, b);
    if (na != nb || na == 0) return 0;
    qsort(a, na, sizeof(int), cmp_int);
    qsort(b, nb, sizeof(int), cmp_int);
    return memcmp(a, b, sizeof(int) * na) == 0;
}

/* full text: every word of the query occurs in the headword or the translation */
static int match_text(const Entry *e, const void *q)
{
    char *words = dupstr((const char *) q), *w, *save = NULL;
    char *hay = malloc(strlen(e->head) + strlen(e->trans) + (e->ex ? strlen(e->ex) : 0) + 3);
    char *folded;
    int ok = 1;
    sprintf(hay, "%s %s %s", e->head, e->trans, e->ex ? e->ex : "");
    folded = fold(hay, base);
    for (w = strtok_r(words, " ", &save); w && ok; w = strtok_r(NULL, " ", &save))
        if (!strstr(folded, w)) ok = 0;
    free(words); free(hay); free(folded);
    return ok;
}

static int search_with(JNIEnv *env, jobject thiz, jint id, int listIndex, jstring query, Match m, int near, int limit)
{
    const char *qs;
    char *q;
    int r;
    DICT_OR(-1);
    if (!query) return -1;
    qs = jstr(env, query);
    q = fold(qs, base);
    jfree(env, query, qs);
    if (near >= 0) {
        Near n;
        int len = 0;
        const char *p = q;
        while (utf8_next(&p)) len++;
        n.word = q;
        n.max = near > 0 ? near : (len < 4 ? 1 : len / 3);
        r = run_search(env, thiz, d, listIndex, match_near, &n, limit);
    } else {
        r = run_search(env, thiz, d, listIndex, m, q, limit);
    }
    free(q);
    return r;
}

static int searched_list(Dict *d)
{
    return d->cur == d->nlists ? d->resultList : d->cur;
}

FN(jint, prepareQueryAndDoWildCardSearch)(JNIEnv *env, jobject thiz, jint id, jint list, jstring query, jint max, jboolean special, jobject search)
{
    return search_with(env, thiz, id, list, query, match_wild, -1, max);
}

FN(jint, doFuzzySearch)(JNIEnv *env, jobject thiz, jint id, jstring query, jint max, jint threshold)
{
    DICT_OR(-1);
    return search_with(env, thiz, id, searched_list(d), query, NULL, threshold, max);
}

FN(jint, doAnagramSearch)(JNIEnv *env, jobject thiz, jint id, jstring query)
{
    DICT_OR(-1);
    return search_with(env, thiz, id, searched_list(d), query, match_anagram, -1, 0);
}

FN(jint, doFullTextSearch)(JNIEnv *env, jobject thiz, jint id, jstring query, jint max)
{
    DICT_OR(-1);
    return search_with(env, thiz, id, searched_list(d), query, match_text, -1, max);
}

/* spelling: headwords at most two edits away */
FN(jint, doSpellingSearch)(JNIEnv *env, jobject thiz, jint id, jstring query)
{
    DICT_OR(-1);
    return search_with(env, thiz, id, searched_list(d), query, NULL, 2, 0);
}

FN(void, resetSearch)(JNIEnv *env, jobject thiz, jint id)
{
    Dict *d = slot(id);
    if (!d) return;
    if (d->cur == d->nlists) d->cur = d->hasResult ? d->resultList : 0;
    free(d->hits);
    d->hits = NULL;
    d->nhits = 0;
    d->hasResult = 0;
}

FN(jstring, prepareQueryForFullTextSearch)(JNIEnv *env, jobject thiz, jint id, jstring query, jint caseType, jobject search)
{
    const char *q = jstr(env, query);
    char *out, *o;
    const char *p;
    int c, space = 1;
    jstring r;
    if (!q) return NULL;
    out = malloc(strlen(q) * 2 + 1);
    o = out;
    /* words of letters and digits, single spaces between them */
    for (p = q; (c = utf8_next(&p)) != 0; ) {
        if (is_alnum(c)) { o += utf8_put(o, lower(c)); space = 0; }
        else if (!space) { *o++ = ' '; space = 1; }
    }
    if (o > out && o[-1] == ' ') o--;
    *o = 0;
    jfree(env, query, q);
    r = (*env)->NewStringUTF(env, out);
    free(out);
    return r;
}

FN(jobjectArray, prepareQueryForSortingSearchResults)(JNIEnv *env, jobject thiz, jint id, jstring chunk, jobject search)
{
    jstring norm = Java_com_evrivo_jni_engine_Native_prepareQueryForFullTextSearch(env, thiz, id, chunk, 0, search);
    jclass strCls = (*env)->FindClass(env, "java/lang/String");
    const char *n;
    char *copy, *w, *save = NULL;
    int count = 0, i = 0;
    jobjectArray arr;
    if (!norm) return (*env)->NewObjectArray(env, 0, strCls, NULL);
    n = jstr(env, norm);
    copy = dupstr(n);
    for (w = strtok_r(copy, " ", &save); w; w = strtok_r(NULL, " ", &save)) count++;
    free(copy);
    arr = (*env)->NewObjectArray(env, count, strCls, NULL);
    copy = dupstr(n);
    save = NULL;
    for (w = strtok_r(copy, " ", &save); w; w = strtok_r(NULL, " ", &save)) {
        jstring s = (*env)->NewStringUTF(env, w);
        (*env)->SetObjectArrayElement(env, arr, i++, s);
        (*env)->DeleteLocalRef(env, s);
    }
    free(copy);
    jfree(env, norm, n);
    return arr;
}

static const char *g_word;
static Dict *g_dict;

static int relevance(const Hit *h)
{
    const Entry *e = &g_dict->lists[h->list].e[h->index];
    char *w = fold(g_word, base);
    int r = !strcmp(e->fold, w) ? 0 : !strncmp(e->fold, w, strlen(w)) ? 1 : 2;
    free(w);
    return r;
}

static int cmp_hits(const void *a, const void *b)
{
    const Hit *x = a, *y = b;
    int r = relevance(x) - relevance(y);
    if (r) return r;
    return x->list != y->list ? x->list - y->list : x->index - y->index;
}

/* orders the search result: the word itself first, then words starting with it, then the rest */
FN(jint, sortSearchListRelevant)(JNIEnv *env, jobject thiz, jint id, jint list, jstring word, jobjectArray words, jint mode)
{
    const char *w;
    DICT_OR(-1);
    if (!d->hasResult || !word) return -1;
    w = jstr(env, word);
    g_word = w;
    g_dict = d;
    qsort(d->hits, d->nhits, sizeof(Hit), cmp_hits);
    jfree(env, word, w);
    return 0;
}
