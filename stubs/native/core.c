/*
 * Stand-in for Selrinia's native imaging core (an OpenGL renderer and image engine in the
 * original, not rebuilt here). It keeps the objects that the Java wrappers in Canvas/, Filters/,
 * Base/BasicFilter, Utils/ImageFile and Utils/Users hold by handle, and computes real pixels from
 * its input on the CPU; it draws nothing on a screen. Only the natives that a Java path reaches
 * are here.
 *
 * A handle is one reference to a reference-counted object; every getter that returns a wrapper
 * hands out a new reference to the same object. One recursive lock guards every entry point.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PKG "io/selrinia/selrinia/"
#define FN(cls, name) JNICALL Java_io_selrinia_selrinia_##cls##_##name

enum { T_IMAGE, T_LAYER, T_CANVAS, T_HISTORY, T_STATE, T_FILTER, T_PLAIN };
enum { S_CANVAS, S_CANVAS_LAYER, S_CUT, S_FRAME, S_GRADIENT, S_IMAGE, S_COMBINED };

typedef struct { float r, g, b, a; int set; } Rgba;

typedef struct Obj { int type, refs; } Obj;

typedef struct { Obj o; int w, h; uint32_t *px; } Img;

typedef struct {
    Obj o;
    Img *image;
    float m[9];
    int cutout, foreground;
    Rgba overlay;
    float alpha, textSize;
    char *text;
    int textColor, font, align, shadow, isText, isWhite;
} Lay;

typedef struct Cnv {
    Obj o;
    Lay *bg;
    Lay **layers;
    int count, cap, active;
    Img *frame, *gradient;
    Rgba frameColor, gradientColor;
} Cnv;

typedef struct St {
    Obj o;
    int kind, index;
    struct Cnv *canvas;
    Lay *layer;
    Img *image;
    Rgba color;
    int cutout;
    float m[9];
    struct St **parts;
    int count;
} St;

typedef struct { Obj o; St **states; int count, pos; } Hist;

typedef struct { Obj o; Img *input; } Flt;

static pthread_mutex_t lock;
static pthread_once_t lockOnce = PTHREAD_ONCE_INIT;

static void initLock(void) {
    pthread_mutexattr_t a;
    pthread_mutexattr_init(&a);
    pthread_mutexattr_settype(&a, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&lock, &a);
}

#define LOCK() (pthread_once(&lockOnce, initLock), pthread_mutex_lock(&lock))
#define UNLOCK() pthread_mutex_unlock(&lock)

/* ---------- objects and references ---------- */

static void *newObj(int type, size_t size) {
    Obj *o = calloc(1, size);
    o->type = type;
    o->refs = 1;
    return o;
}

static void *ref(void *p) {
    if (p) ((Obj *)p)->refs++;
    return p;
}

static void unref(void *p);

static void freeObj(Obj *o) {
    int i;
    switch (o->type) {
    case T_IMAGE: free(((Img *)o)->px); break;
    case T_LAYER: unref(((Lay *)o)->image); free(((Lay *)o)->text); break;
    case T_CANVAS: {
        Cnv *c = (Cnv *)o;
        unref(c->bg);
        for (i = 0; i < c->count; i++) unref(c->layers[i]);
        free(c->layers);
        unref(c->frame);
        unref(c->gradient);
        break;
    }
    case T_HISTORY: {
        Hist *h = (Hist *)o;
        for (i = 0; i < h->count; i++) unref(h->states[i]);
        free(h->states);
        break;
    }
    case T_STATE: {
        St *s = (St *)o;
        unref(s->canvas);
        unref(s->layer);
        unref(s->image);
        for (i = 0; i < s->count; i++) unref(s->parts[i]);
        free(s->parts);
        break;
    }
    case T_FILTER: unref(((Flt *)o)->input); break;
    }
    free(o);
}

static void unref(void *p) {
    Obj *o = p;
    if (o && --o->refs == 0) freeObj(o);
}

#define H(x) ((void *)(intptr_t)(x))
#define J(p) ((jlong)(intptr_t)(p))

static void releaseHandle(jlong h) {
    LOCK();
    unref(H(h));
    UNLOCK();
}

/* ---------- Java helpers ---------- */

/* makes a Java wrapper through its (long) constructor, handing it a new reference */
static jobject wrap(JNIEnv *env, const char *cls, void *p) {
    if (!p) return NULL;
    jclass c = (*env)->FindClass(env, cls);
    jobject o = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(J)V"), J(ref(p)));
    return o;
}

/* wraps an object just made, whose own reference the wrapper then replaces */
static jobject wrapNew(JNIEnv *env, const char *cls, void *p) {
    LOCK();
    jobject o = wrap(env, cls, p);
    unref(p);
    UNLOCK();
    return o;
}

/* a new plain object's handle, for the Java side to keep */
static jlong newHandle(int type, size_t size) {
    LOCK();
    void *o = newObj(type, size);
    UNLOCK();
    return J(o);
}

static jobject newRectF(JNIEnv *env, float l, float t, float r, float b) {
    jclass c = (*env)->FindClass(env, "android/graphics/RectF");
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(FFFF)V"), l, t, r, b);
}

static jobject newPointF(JNIEnv *env, float x, float y) {
    jclass c = (*env)->FindClass(env, "android/graphics/PointF");
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(FF)V"), x, y);
}

static float floatField(JNIEnv *env, jobject o, const char *name) {
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->GetFloatField(env, o, (*env)->GetFieldID(env, c, name, "F"));
}

static void readPoint(JNIEnv *env, jobject p, float *x, float *y) {
    *x = floatField(env, p, "x");
    *y = floatField(env, p, "y");
}

static void readRect(JNIEnv *env, jobject r, float *v) {
    v[0] = floatField(env, r, "left");
    v[1] = floatField(env, r, "top");
    v[2] = floatField(env, r, "right");
    v[3] = floatField(env, r, "bottom");
}

static Rgba readColor(JNIEnv *env, jobject c) {
    Rgba k = {0, 0, 0, 0, 0};
    if (c) {
        k.r = floatField(env, c, "r");
        k.g = floatField(env, c, "g");
        k.b = floatField(env, c, "b");
        k.a = floatField(env, c, "a");
        k.set = 1;
    }
    return k;
}

static jobject newColor(JNIEnv *env, Rgba k) {
    if (!k.set) return NULL;
    jclass c = (*env)->FindClass(env, PKG "Canvas/Color");
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(FFFF)V"), k.r, k.g, k.b, k.a);
}

/* ---------- images ---------- */

static Img *newImg(int w, int h) {
    Img *i = newObj(T_IMAGE, sizeof(Img));
    i->w = w > 0 ? w : 1;
    i->h = h > 0 ? h : 1;
    i->px = calloc((size_t)i->w * i->h, 4);
    return i;
}

/* nearest-pixel scale to w x h */
static Img *scaleImg(Img *s, int w, int h) {
    Img *d = newImg(w, h);
    for (int y = 0; y < d->h; y++)
        for (int x = 0; x < d->w; x++) {
            int sx = (int)((x + 0.5f) * s->w / d->w), sy = (int)((y + 0.5f) * s->h / d->h);
            d->px[y * d->w + x] = s->px[sy * s->w + sx];
        }
    return d;
}

static Img *imgFromBitmap(JNIEnv *env, jobject bmp) {
    if (!bmp) return NULL;
    jclass c = (*env)->GetObjectClass(env, bmp);
    int w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
    if (w <= 0 || h <= 0) return NULL;
    jintArray a = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"), a, 0, w, 0, 0, w, h);
    Img *i = newImg(w, h);
    (*env)->GetIntArrayRegion(env, a, 0, w * h, (jint *)i->px);
    (*env)->DeleteLocalRef(env, a);
    return i;
}

static jobject bitmapFromImg(JNIEnv *env, Img *i) {
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    jobject argb = (*env)->GetStaticObjectField(env, cc,
            (*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
    jintArray a = (*env)->NewIntArray(env, i->w * i->h);
    (*env)->SetIntArrayRegion(env, a, 0, i->w * i->h, (jint *)i->px);
    jobject b = (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createBitmap",
            "([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), a, i->w, i->h, argb);
    (*env)->DeleteLocalRef(env, a);
    return b;
}

#define CH(p, s) (((p) >> (s)) & 0xFF)
#define PACK(a, r, g, b) (((uint32_t)(a) << 24) | ((uint32_t)(r) << 16) | ((uint32_t)(g) << 8) | (uint32_t)(b))

static int clampByte(float v) {
    return v <= 0 ? 0 : v >= 255 ? 255 : (int)(v + 0.5f);
}

/* source-over of colour s with extra opacity k onto d */
static uint32_t over(uint32_t d, uint32_t s, float k) {
    float sa = CH(s, 24) / 255.f * k, da = CH(d, 24) / 255.f;
    float oa = sa + da * (1 - sa);
    if (oa <= 0) return 0;
    float r = (CH(s, 16) * sa + CH(d, 16) * da * (1 - sa)) / oa;
    float g = (CH(s, 8) * sa + CH(d, 8) * da * (1 - sa)) / oa;
    float b = (CH(s, 0) * sa + CH(d, 0) * da * (1 - sa)) / oa;
    return PACK(clampByte(oa * 255), clampByte(r), clampByte(g), clampByte(b));
}

/* a pixel in the colour k, keeping the pixel's alpha (times k's) */
static uint32_t tint(uint32_t p, Rgba k) {
    return PACK(clampByte(CH(p, 24) * k.a), clampByte(k.r * 255), clampByte(k.g * 255), clampByte(k.b * 255));
}

/* ---------- matrices (Matrix.getValues order) ---------- */

static void identity(float *m) {
    memset(m, 0, 9 * sizeof(float));
    m[0] = m[4] = m[8] = 1;
}

static void mul(const float *a, const float *b, float *out) {
    float r[9];
    for (int i = 0; i < 3; i++)
        for (int j = 0; j < 3; j++)
            r[i * 3 + j] = a[i * 3] * b[j] + a[i * 3 + 1] * b[3 + j] + a[i * 3 + 2] * b[6 + j];
    memcpy(out, r, sizeof(r));
}

static int invert(const float *m, float *out) {
    double a = m[0], b = m[1], c = m[2], d = m[3], e = m[4], f = m[5], g = m[6], h = m[7], i = m[8];
    double A = e * i - f * h, B = -(d * i - f * g), C = d * h - e * g;
    double det = a * A + b * B + c * C;
    if (fabs(det) < 1e-12) return 0;
    out[0] = A / det; out[1] = -(b * i - c * h) / det; out[2] = (b * f - c * e) / det;
    out[3] = B / det; out[4] = (a * i - c * g) / det;  out[5] = -(a * f - c * d) / det;
    out[6] = C / det; out[7] = -(a * h - b * g) / det; out[8] = (a * e - b * d) / det;
    return 1;
}

static void mapPoint(const float *m, float x, float y, float *ox, float *oy) {
    float w = m[6] * x + m[7] * y + m[8];
    if (w == 0) w = 1;
    *ox = (m[0] * x + m[1] * y + m[2]) / w;
    *oy = (m[3] * x + m[4] * y + m[5]) / w;
}

/* m' = T(cx, cy) * k * T(-cx, -cy) * m : a change made about a point on the canvas */
static void applyAbout(float *m, const float *k, float cx, float cy) {
    float t[9], u[9];
    identity(t); t[2] = cx; t[5] = cy;
    mul(t, k, u);
    identity(t); t[2] = -cx; t[5] = -cy;
    mul(u, t, u);
    mul(u, m, m);
}

/* corners ll (0,0), tl (0,h), tr (w,h), lr (w,0) on the canvas */
static void corners(Lay *l, float *p) {
    float w = l->image ? l->image->w : 0, h = l->image ? l->image->h : 0;
    mapPoint(l->m, 0, 0, p, p + 1);
    mapPoint(l->m, 0, h, p + 2, p + 3);
    mapPoint(l->m, w, h, p + 4, p + 5);
    mapPoint(l->m, w, 0, p + 6, p + 7);
}

static void bounds(Lay *l, float *r) {
    float p[8];
    corners(l, p);
    r[0] = r[2] = p[0];
    r[1] = r[3] = p[1];
    for (int i = 1; i < 4; i++) {
        r[0] = fminf(r[0], p[2 * i]); r[2] = fmaxf(r[2], p[2 * i]);
        r[1] = fminf(r[1], p[2 * i + 1]); r[3] = fmaxf(r[3], p[2 * i + 1]);
    }
}

static void centre(Lay *l, float *cx, float *cy) {
    float r[4];
    bounds(l, r);
    *cx = (r[0] + r[2]) / 2;
    *cy = (r[1] + r[3]) / 2;
}

/* ---------- layers ---------- */

static Lay *newLayer(int foreground) {
    Lay *l = newObj(T_LAYER, sizeof(Lay));
    identity(l->m);
    l->foreground = foreground;
    l->alpha = 1;
    return l;
}

static Lay *copyLayer(Lay *s) {
    Lay *l = newObj(T_LAYER, sizeof(Lay));
    *l = *s;
    l->o.refs = 1;
    ref(l->image);
    l->text = s->text ? strdup(s->text) : NULL;
    return l;
}

static void setImage(Lay *l, Img *i) {
    if (l->image && i) {
        float s[9];
        identity(s);
        s[0] = (float)l->image->w / i->w;
        s[4] = (float)l->image->h / i->h;
        mul(l->m, s, l->m);
    } else if (i) {
        identity(l->m);
    }
    ref(i);
    unref(l->image);
    l->image = i;
}

/* ---------- canvas ---------- */

static Cnv *newCanvas(void) {
    Cnv *c = newObj(T_CANVAS, sizeof(Cnv));
    c->bg = newLayer(0);
    c->active = -1;
    return c;
}

static Lay *at(Cnv *c, int depth) {
    return depth < 0 ? c->bg : depth < c->count ? c->layers[depth] : NULL;
}

static void insertLayer(Cnv *c, Lay *l, int index) {
    if (c->count == c->cap) {
        c->cap = c->cap ? c->cap * 2 : 8;
        c->layers = realloc(c->layers, c->cap * sizeof(Lay *));
    }
    if (index < 0 || index > c->count) index = c->count;
    memmove(c->layers + index + 1, c->layers + index, (c->count - index) * sizeof(Lay *));
    c->layers[index] = ref(l);
    c->count++;
    c->active = index;
}

static int indexOf(Cnv *c, Lay *l) {
    for (int i = 0; i < c->count; i++)
        if (c->layers[i] == l) return i;
    return -1;
}

static void takeOut(Cnv *c, int index) {
    if (index < 0 || index >= c->count) return;
    Lay *l = c->layers[index];
    memmove(c->layers + index, c->layers + index + 1, (c->count - index - 1) * sizeof(Lay *));
    c->count--;
    c->active = c->count - 1;
    unref(l);
}

static Cnv *cloneCanvas(Cnv *s, float factor) {
    Cnv *c = newCanvas();
    Lay *all[1 + s->count];
    unref(c->bg);
    c->bg = copyLayer(s->bg);
    for (int i = 0; i < s->count; i++) {
        Lay *l = copyLayer(s->layers[i]);
        insertLayer(c, l, -1);
        unref(l);
    }
    c->active = s->active;
    c->frame = ref(s->frame);
    c->gradient = ref(s->gradient);
    c->frameColor = s->frameColor;
    c->gradientColor = s->gradientColor;
    all[0] = c->bg;
    memcpy(all + 1, c->layers, c->count * sizeof(Lay *));
    for (int i = 0; factor < 1 && i <= c->count; i++) {
        Img *old = all[i]->image;
        if (!old) continue;
        Img *small = scaleImg(old, (int)fmaxf(1, old->w * factor), (int)fmaxf(1, old->h * factor));
        setImage(all[i], small);
        unref(small);
    }
    return c;
}

static void fit(Lay *l, const float *r, int keep, float *out) {
    float w = l->image ? l->image->w : 1, h = l->image ? l->image->h : 1;
    float sx = (r[2] - r[0]) / w, sy = (r[3] - r[1]) / h;
    if (keep) sx = sy = fminf(sx, sy);
    identity(out);
    out[0] = sx;
    out[4] = sy;
    out[2] = r[0] + ((r[2] - r[0]) - w * sx) / 2;
    out[5] = r[1] + ((r[3] - r[1]) - h * sy) / 2;
}

/* ---------- rendering ---------- */

static uint32_t sample(Img *i, const float *inv, float x, float y) {
    float u, v;
    mapPoint(inv, x, y, &u, &v);
    if (u < 0 || v < 0 || u >= i->w || v >= i->h) return 0;
    return i->px[(int)v * i->w + (int)u];
}

static void drawLayer(Img *out, Lay *l, const float *toCanvas, float alpha) {
    float inv[9], m[9];
    if (!l->image || !invert(l->m, inv)) return;
    mul(inv, toCanvas, m);
    for (int y = 0; y < out->h; y++)
        for (int x = 0; x < out->w; x++) {
            uint32_t p = sample(l->image, m, x + 0.5f, y + 0.5f);
            if (!CH(p, 24)) continue;
            if (l->overlay.set) p = tint(p, l->overlay);
            out->px[y * out->w + x] = over(out->px[y * out->w + x], p, alpha);
        }
}

static void drawStretched(Img *out, Img *i, Rgba k) {
    if (!i) return;
    for (int y = 0; y < out->h; y++)
        for (int x = 0; x < out->w; x++) {
            uint32_t p = i->px[(y * i->h / out->h) * i->w + x * i->w / out->w];
            if (k.set) p = tint(p, k);
            out->px[y * out->w + x] = over(out->px[y * out->w + x], p, 1);
        }
}

/* the picture at w x h: out pixel -> background image pixel -> canvas */
static Img *render(Cnv *c, int w, int h) {
    Img *out = newImg(w, h), *bg = c->bg->image;
    float s[9], toCanvas[9];
    identity(s);
    s[0] = (float)bg->w / out->w;
    s[4] = (float)bg->h / out->h;
    mul(c->bg->m, s, toCanvas);
    drawLayer(out, c->bg, toCanvas, 1);
    for (int i = 0; i < c->count; i++) drawLayer(out, c->layers[i], toCanvas, c->layers[i]->alpha);
    drawStretched(out, c->gradient, c->gradientColor);
    drawStretched(out, c->frame, c->frameColor);
    return out;
}

static int inside(const float *p, float x, float y) {
    int in = 0;
    for (int i = 0, j = 3; i < 4; j = i++) {
        float xi = p[2 * i], yi = p[2 * i + 1], xj = p[2 * j], yj = p[2 * j + 1];
        if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) in = !in;
    }
    return in;
}

/* ---------- states ---------- */

static St *newState(int kind) {
    St *s = newObj(T_STATE, sizeof(St));
    s->kind = kind;
    return s;
}

static void swapImage(Img **a, Img **b) {
    Img *t = *a;
    *a = *b;
    *b = t;
}

static void swapState(St *s, int undo) {
    Cnv *c = s->canvas;
    switch (s->kind) {
    case S_CANVAS: {
        int i = indexOf(c, s->layer);
        if (i >= 0) {
            s->index = i;
            takeOut(c, i);
        } else {
            insertLayer(c, s->layer, s->index);
        }
        break;
    }
    case S_CANVAS_LAYER: {
        Lay *t = c->bg;
        c->bg = s->layer;
        s->layer = t;
        break;
    }
    case S_CUT: {
        float m[9];
        int k = s->layer->cutout;
        memcpy(m, s->layer->m, sizeof(m));
        memcpy(s->layer->m, s->m, sizeof(m));
        memcpy(s->m, m, sizeof(m));
        s->layer->cutout = s->cutout;
        s->cutout = k;
        break;
    }
    case S_FRAME:
    case S_GRADIENT: {
        Rgba *k = s->kind == S_FRAME ? &c->frameColor : &c->gradientColor, t = *k;
        swapImage(s->kind == S_FRAME ? &c->frame : &c->gradient, &s->image);
        *k = s->color;
        s->color = t;
        break;
    }
    case S_IMAGE: swapImage(&s->layer->image, &s->image); break;
    case S_COMBINED:
        for (int i = 0; i < s->count; i++) swapState(s->parts[undo ? s->count - 1 - i : i], undo);
        break;
    }
}

static jlong frameState(jlong canvas, jlong image, JNIEnv *env, jobject color, int kind) {
    LOCK();
    St *s = newState(kind);
    s->canvas = ref(H(canvas));
    s->image = ref(H(image));
    s->color = readColor(env, color);
    UNLOCK();
    return J(s);
}

/* ---------- effects and adjustments ---------- */

/* each row: r g b offset for the red, green and blue output */
static const float EFFECTS[15][12] = {
    {.393f, .769f, .189f, 0, .349f, .686f, .168f, 0, .272f, .534f, .131f, 0},          /* sepia */
    {.299f, .587f, .114f, 0, .299f, .587f, .114f, 0, .299f, .587f, .114f, 0},          /* grey */
    {-1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255},                                     /* negative */
    {1.2f, 0, 0, 10, 0, 1, 0, 0, 0, 0, .8f, -10},                                      /* warm */
    {.8f, 0, 0, -10, 0, 1, 0, 0, 0, 0, 1.2f, 10},                                      /* cool */
    {1, 0, 0, 0, 0, 1.15f, 0, 10, 0, 0, 1, 0},                                         /* green */
    {1.1f, .1f, 0, 15, .05f, 1.05f, 0, 10, 0, .1f, 1.1f, 20},                          /* pink */
    {.6f, .3f, .1f, 40, .3f, .6f, .1f, 40, .3f, .3f, .4f, 40},                         /* faded */
    {1.5f, 0, 0, -64, 0, 1.5f, 0, -64, 0, 0, 1.5f, -64},                               /* contrast */
    {.5f, .5f, .5f, -40, .3f, .6f, .1f, 0, .2f, .3f, .3f, 0},                          /* dusk */
    {1, .2f, 0, 0, .2f, .9f, 0, 0, 0, 0, .7f, 30},                                     /* vintage */
    {.9f, 0, 0, 30, 0, .9f, 0, 30, 0, 0, .9f, 30},                                     /* milk */
    {0, 1, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0},                                              /* swap */
    {1.3f, -.1f, -.1f, 0, -.1f, 1.3f, -.1f, 0, -.1f, -.1f, 1.3f, 0},                   /* vivid */
    {.393f, .769f, .189f, -30, .299f, .587f, .114f, 0, .2f, .4f, .6f, 40},             /* blue tone */
};

static jobject effect(JNIEnv *env, jlong handle, int n) {
    LOCK();
    Img *s = ((Flt *)H(handle))->input, *d = newImg(s->w, s->h);
    const float *k = EFFECTS[n];
    for (int i = 0; i < s->w * s->h; i++) {
        uint32_t p = s->px[i];
        float r = CH(p, 16), g = CH(p, 8), b = CH(p, 0);
        d->px[i] = PACK(CH(p, 24), clampByte(k[0] * r + k[1] * g + k[2] * b + k[3]),
                        clampByte(k[4] * r + k[5] * g + k[6] * b + k[7]),
                        clampByte(k[8] * r + k[9] * g + k[10] * b + k[11]));
    }
    UNLOCK();
    return wrapNew(env, PKG "Canvas/Image", d);
}

#define EFFECT(nn, i) \
    JNIEXPORT jobject FN(Filters_EffectFilter, effectE##nn)(JNIEnv *env, jobject self, jlong h) { \
        return effect(env, h, i); }
EFFECT(01, 0) EFFECT(02, 1) EFFECT(03, 2) EFFECT(04, 3) EFFECT(05, 4) EFFECT(06, 5) EFFECT(07, 6)
EFFECT(08, 7) EFFECT(09, 8) EFFECT(10, 9) EFFECT(11, 10) EFFECT(12, 11) EFFECT(13, 12) EFFECT(14, 13)
EFFECT(15, 14)

static float adjustChannel(float x, const float *v) {
    /* v: brightness warmth(unused here) contrast saturation exposure highlights shadow */
    if (v[0] != 0) x += v[0] * 0.5f;
    if (v[2] != 1) x = (x - 0.5f) * v[2] + 0.5f;
    if (v[4] != 0) x *= powf(2, v[4]);
    if (v[5] != 1 && x > 0.5f) x = 0.5f + (x - 0.5f) * v[5];
    if (v[6] != 0) x += v[6] / 300.f * 0.5f * (1 - x) * (1 - x);
    return x;
}

JNIEXPORT jobject FN(Filters_AdjustFilter, adjustAll)(JNIEnv *env, jobject self, jlong h, jobject values) {
    static const char *names[] = {"brightness", "warmth", "contrast", "saturation", "exposure",
                                  "highlights", "shadow", "sharpen"};
    float v[8];
    for (int i = 0; i < 8; i++) v[i] = floatField(env, values, names[i]);
    LOCK();
    Img *s = ((Flt *)H(h))->input, *d = newImg(s->w, s->h);
    float *f = malloc(sizeof(float) * 3 * s->w * s->h);
    for (int i = 0; i < s->w * s->h; i++) {
        float c[3] = {CH(s->px[i], 16) / 255.f, CH(s->px[i], 8) / 255.f, CH(s->px[i], 0) / 255.f};
        if (v[1] != 0) { c[0] += v[1] * 0.15f; c[2] -= v[1] * 0.15f; }
        if (v[3] != 1) {
            float l = .299f * c[0] + .587f * c[1] + .114f * c[2];
            for (int k = 0; k < 3; k++) c[k] = l + (c[k] - l) * v[3];
        }
        for (int k = 0; k < 3; k++) f[3 * i + k] = adjustChannel(c[k], v) * 255;
    }
    for (int y = 0; y < s->h; y++)
        for (int x = 0; x < s->w; x++) {
            int i = y * s->w + x, c[3];
            for (int k = 0; k < 3; k++) {
                float val = f[3 * i + k];
                if (v[7] != 0) {
                    float blur = 0;
                    for (int dy = -1; dy <= 1; dy++)
                        for (int dx = -1; dx <= 1; dx++) {
                            int xx = x + dx < 0 ? 0 : x + dx >= s->w ? s->w - 1 : x + dx;
                            int yy = y + dy < 0 ? 0 : y + dy >= s->h ? s->h - 1 : y + dy;
                            blur += f[3 * (yy * s->w + xx) + k];
                        }
                    val += v[7] * 2 * (val - blur / 9);
                }
                c[k] = clampByte(val);
            }
            d->px[i] = PACK(CH(s->px[i], 24), c[0], c[1], c[2]);
        }
    free(f);
    UNLOCK();
    return wrapNew(env, PKG "Canvas/Image", d);
}

JNIEXPORT jlong FN(Base_BasicFilter, init)(JNIEnv *env, jobject self, jlong image) {
    LOCK();
    Flt *f = newObj(T_FILTER, sizeof(Flt));
    f->input = ref(H(image));
    UNLOCK();
    return J(f);
}

JNIEXPORT void FN(Base_BasicFilter, release)(JNIEnv *env, jobject self, jlong h) { releaseHandle(h); }

/* ---------- Canvas ---------- */

#define CANVAS(h) ((Cnv *)H(h))

JNIEXPORT jlong FN(Canvas_Canvas, init)(JNIEnv *env, jobject self) {
    LOCK();
    Cnv *c = newCanvas();
    UNLOCK();
    return J(c);
}

JNIEXPORT void FN(Canvas_Canvas, release)(JNIEnv *env, jobject self, jlong h) { releaseHandle(h); }

JNIEXPORT jobject FN(Canvas_Canvas, layer)(JNIEnv *env, jobject self, jlong h) {
    LOCK();
    jobject o = wrap(env, PKG "Canvas/Layer", CANVAS(h)->bg);
    UNLOCK();
    return o;
}

JNIEXPORT void FN(Canvas_Canvas, setLayer)(JNIEnv *env, jobject self, jlong h, jlong layer) {
    LOCK();
    Cnv *c = CANVAS(h);
    ref(H(layer));
    unref(c->bg);
    c->bg = H(layer);
    UNLOCK();
}

JNIEXPORT void FN(Canvas_Canvas, setLayerImage)(JNIEnv *env, jobject self, jlong h, jint depth, jlong image) {
    LOCK();
    Lay *l = at(CANVAS(h), depth);
    if (l) setImage(l, H(image));
    UNLOCK();
}

JNIEXPORT jint FN(Canvas_Canvas, layersCount)(JNIEnv *env, jobject self, jlong h) {
    LOCK();
    int n = CANVAS(h)->count;
    UNLOCK();
    return n;
}

JNIEXPORT jobject FN(Canvas_Canvas, layerAtIndex)(JNIEnv *env, jobject self, jlong h, jint i) {
    LOCK();
    Cnv *c = CANVAS(h);
    jobject o = i >= 0 && i < c->count ? wrap(env, PKG "Canvas/ForegroundLayer", c->layers[i]) : NULL;
    UNLOCK();
    return o;
}

JNIEXPORT void FN(Canvas_Canvas, move)(JNIEnv *env, jobject self, jlong h, jint depth, jobject offset) {
    float t[9];
    identity(t);
    readPoint(env, offset, &t[2], &t[5]);
    LOCK();
    Lay *l = at(CANVAS(h), depth);
    if (l) mul(t, l->m, l->m);
    UNLOCK();
}

static void changeAbout(JNIEnv *env, jlong h, int depth, const float *k, jobject point) {
    float cx, cy;
    LOCK();
    Lay *l = at(CANVAS(h), depth);
    if (l) {
        if (point) readPoint(env, point, &cx, &cy);
        else centre(l, &cx, &cy);
        applyAbout(l->m, k, cx, cy);
    }
    UNLOCK();
}

JNIEXPORT void FN(Canvas_Canvas, zoom)(JNIEnv *env, jobject self, jlong h, jint depth, jfloat zx, jfloat zy,
                                       jobject center) {
    float k[9];
    identity(k);
    k[0] = zx;
    k[4] = zy;
    changeAbout(env, h, depth, k, center);
}

JNIEXPORT void FN(Canvas_Canvas, rotate)(JNIEnv *env, jobject self, jlong h, jint depth, jfloat radians,
                                         jobject center, jfloat rx, jfloat ry, jfloat rz) {
    float k[9];
    identity(k);
    k[0] = k[4] = cosf(radians);
    k[1] = -sinf(radians);
    k[3] = sinf(radians);
    changeAbout(env, h, depth, k, center);
}

JNIEXPORT void FN(Canvas_Canvas, flip)(JNIEnv *env, jobject self, jlong h, jint depth, jboolean horizontal) {
    LOCK();
    Lay *l = at(CANVAS(h), depth);
    if (l && l->image) {
        float k[9];
        identity(k);
        if (horizontal) { k[4] = -1; k[5] = l->image->h; }
        else { k[0] = -1; k[2] = l->image->w; }
        mul(l->m, k, l->m);
    }
    UNLOCK();
}

JNIEXPORT jobject FN(Canvas_Canvas, cloneActiveLayer)(JNIEnv *env, jobject self, jlong h, jobject padding) {
    jobject o = NULL;
    float t[9];
    identity(t);
    readPoint(env, padding, &t[2], &t[5]);
    LOCK();
    Cnv *c = CANVAS(h);
    if (c->active >= 0 && c->active < c->count) {
        Lay *l = copyLayer(c->layers[c->active]);
        mul(t, l->m, l->m);
        insertLayer(c, l, -1);
        o = wrap(env, PKG "Canvas/ForegroundLayer", l);
        unref(l);
    }
    UNLOCK();
    return o;
}

JNIEXPORT jint FN(Canvas_Canvas, activeIndex)(JNIEnv *env, jobject self, jlong h) {
    LOCK();
    int i = CANVAS(h)->active;
    UNLOCK();
    return i;
}

JNIEXPORT void FN(Canvas_Canvas, setActiveIndex)(JNIEnv *env, jobject self, jlong h, jint i, jboolean top) {
    LOCK();
    Cnv *c = CANVAS(h);
    if (i >= 0 && i < c->count && top) {
        Lay *l = ref(c->layers[i]);
        takeOut(c, i);
        insertLayer(c, l, -1);
        unref(l);
    } else {
        c->active = i >= 0 && i < c->count ? i : -1;
    }
    UNLOCK();
}

JNIEXPORT jint FN(Canvas_Canvas, addLayer)(JNIEnv *env, jobject self, jlong h, jlong layer) {
    LOCK();
    insertLayer(CANVAS(h), H(layer), -1);
    int i = CANVAS(h)->active;
    UNLOCK();
    return i;
}

JNIEXPORT void FN(Canvas_Canvas, removeLayer)(JNIEnv *env, jobject self, jlong h, jint i) {
    LOCK();
    takeOut(CANVAS(h), i);
    UNLOCK();
}

JNIEXPORT jobject FN(Canvas_Canvas, activeLayer)(JNIEnv *env, jobject self, jlong h) {
    LOCK();
    Cnv *c = CANVAS(h);
    jobject o = c->active >= 0 ? wrap(env, PKG "Canvas/ForegroundLayer", c->layers[c->active]) : NULL;
    UNLOCK();
    return o;
}

JNIEXPORT jobject FN(Canvas_Canvas, clone)(JNIEnv *env, jobject self, jlong h) {
    LOCK();
    Cnv *c = cloneCanvas(CANVAS(h), 1);
    UNLOCK();
    return wrapNew(env, PKG "Canvas/Canvas", c);
}

JNIEXPORT jobject FN(Canvas_Canvas, resize)(JNIEnv *env, jobject self, jlong h, jint maxSize) {
    LOCK();
    Img *bg = CANVAS(h)->bg->image;
    float longer = bg ? fmaxf(bg->w, bg->h) : 0;
    Cnv *c = cloneCanvas(CANVAS(h), longer > maxSize && maxSize > 0 ? maxSize / longer : 1);
    UNLOCK();
    return wrapNew(env, PKG "Canvas/Canvas", c);
}

JNIEXPORT void FN(Canvas_Canvas, transformToRect)(JNIEnv *env, jobject self, jlong h, jint depth, jobject rect,
                                                  jboolean keep) {
    float r[4], m[9], inv[9], change[9];
    readRect(env, rect, r);
    LOCK();
    Cnv *c = CANVAS(h);
    Lay *l = at(c, depth);
    if (l) {
        fit(l, r, keep, m);
        if (depth == -1 && invert(l->m, inv)) {
            mul(m, inv, change);
            for (int i = 0; i < c->count; i++) mul(change, c->layers[i]->m, c->layers[i]->m);
        }
        memcpy(l->m, m, sizeof(m));
    }
    UNLOCK();
}

JNIEXPORT jboolean FN(Canvas_Canvas, isValid)(JNIEnv *env, jobject self, jlong h) {
    LOCK();
    int v = CANVAS(h)->bg->image != NULL;
    UNLOCK();
    return v;
}

JNIEXPORT jobject FN(Canvas_Canvas, frameImage)(JNIEnv *env, jobject self, jlong h) {
    LOCK();
    jobject o = wrap(env, PKG "Canvas/Image", CANVAS(h)->frame);
    UNLOCK();
    return o;
}

JNIEXPORT jobject FN(Canvas_Canvas, gradientImage)(JNIEnv *env, jobject self, jlong h) {
    LOCK();
    jobject o = wrap(env, PKG "Canvas/Image", CANVAS(h)->gradient);
    UNLOCK();
    return o;
}

static void replaceImage(Img **slot, jlong image) {
    LOCK();
    ref(H(image));
    unref(*slot);
    *slot = H(image);
    UNLOCK();
}

JNIEXPORT void FN(Canvas_Canvas, setFrameImage)(JNIEnv *env, jobject self, jlong h, jlong image) {
    replaceImage(&CANVAS(h)->frame, image);
}

JNIEXPORT void FN(Canvas_Canvas, setGradientImage)(JNIEnv *env, jobject self, jlong h, jlong image) {
    replaceImage(&CANVAS(h)->gradient, image);
}

JNIEXPORT jobject FN(Canvas_Canvas, frameColor)(JNIEnv *env, jobject self, jlong h) {
    return newColor(env, CANVAS(h)->frameColor);
}

JNIEXPORT jobject FN(Canvas_Canvas, gradientColor)(JNIEnv *env, jobject self, jlong h) {
    return newColor(env, CANVAS(h)->gradientColor);
}

JNIEXPORT void FN(Canvas_Canvas, setFrameColor)(JNIEnv *env, jobject self, jlong h, jobject color) {
    CANVAS(h)->frameColor = readColor(env, color);
}

JNIEXPORT void FN(Canvas_Canvas, setGradientColor)(JNIEnv *env, jobject self, jlong h, jobject color) {
    CANVAS(h)->gradientColor = readColor(env, color);
}

/* ---------- Layer and ForegroundLayer ---------- */

#define LAYER(h) ((Lay *)H(h))

static jlong layerInit(int foreground) {
    LOCK();
    Lay *l = newLayer(foreground);
    UNLOCK();
    return J(l);
}

JNIEXPORT jlong FN(Canvas_Layer, init)(JNIEnv *env, jobject self) { return layerInit(0); }
JNIEXPORT jlong FN(Canvas_ForegroundLayer, init)(JNIEnv *env, jobject self) { return layerInit(1); }
JNIEXPORT void FN(Canvas_Layer, release)(JNIEnv *env, jobject self, jlong h) { releaseHandle(h); }
JNIEXPORT void FN(Canvas_ForegroundLayer, release)(JNIEnv *env, jobject self, jlong h) { releaseHandle(h); }

JNIEXPORT jobject FN(Canvas_ForegroundLayer, clone)(JNIEnv *env, jobject self, jlong h) {
    LOCK();
    Lay *l = copyLayer(LAYER(h));
    UNLOCK();
    return wrapNew(env, PKG "Canvas/ForegroundLayer", l);
}

JNIEXPORT void FN(Canvas_Layer, setOverlayColor)(JNIEnv *env, jobject self, jlong h, jobject color) {
    LAYER(h)->overlay = readColor(env, color);
}

JNIEXPORT jobject FN(Canvas_Layer, overlayColor)(JNIEnv *env, jobject self, jlong h) {
    return newColor(env, LAYER(h)->overlay);
}

JNIEXPORT void FN(Canvas_Layer, setMatrix)(JNIEnv *env, jobject self, jlong h, jfloatArray m) {
    LOCK();
    (*env)->GetFloatArrayRegion(env, m, 0, 9, LAYER(h)->m);
    UNLOCK();
}

JNIEXPORT jobject FN(Canvas_Layer, image)(JNIEnv *env, jobject self, jlong h) {
    LOCK();
    jobject o = wrap(env, PKG "Canvas/Image", LAYER(h)->image);
    UNLOCK();
    return o;
}

JNIEXPORT jobject FN(Canvas_Layer, quad)(JNIEnv *env, jobject self, jlong h) {
    float p[8];
    LOCK();
    Lay *l = LAYER(h);
    corners(l, p);
    jobject rect = newRectF(env, 0, 0, l->image ? l->image->w : 0, l->image ? l->image->h : 0);
    UNLOCK();
    jclass pc = (*env)->FindClass(env, "android/graphics/PointF");
    jobjectArray points = (*env)->NewObjectArray(env, 4, pc, NULL);
    for (int i = 0; i < 4; i++)
        (*env)->SetObjectArrayElement(env, points, i, newPointF(env, p[2 * i], p[2 * i + 1]));
    jclass qc = (*env)->FindClass(env, PKG "Canvas/Quad");
    return (*env)->NewObject(env, qc, (*env)->GetMethodID(env, qc, "<init>",
            "(Landroid/graphics/RectF;[Landroid/graphics/PointF;)V"), rect, points);
}

JNIEXPORT jboolean FN(Canvas_Layer, isCutout)(JNIEnv *env, jobject self, jlong h) { return LAYER(h)->cutout; }
JNIEXPORT void FN(Canvas_Layer, setIsCutout)(JNIEnv *env, jobject self, jlong h, jboolean v) { LAYER(h)->cutout = v; }

JNIEXPORT jobject FN(Canvas_Layer, boundingRect)(JNIEnv *env, jobject self, jlong h) {
    float r[4];
    LOCK();
    bounds(LAYER(h), r);
    UNLOCK();
    return newRectF(env, r[0], r[1], r[2], r[3]);
}

#define FIELD(name, setter, jtype, field) \
    JNIEXPORT jtype FN(Canvas_ForegroundLayer, name)(JNIEnv *env, jobject self, jlong h) { return LAYER(h)->field; } \
    JNIEXPORT void FN(Canvas_ForegroundLayer, setter)(JNIEnv *env, jobject self, jlong h, jtype v) { LAYER(h)->field = v; }
FIELD(alpha, setAlpha, jfloat, alpha)
FIELD(isText, setIsText, jboolean, isText)
FIELD(isShadow, setIsShadow, jboolean, shadow)
FIELD(isWhite, setIsWhite, jboolean, isWhite)
FIELD(getTextSize, setTextSize, jfloat, textSize)
FIELD(getAlign, setAlign, jint, align)
FIELD(getTextColor, setTextColor, jint, textColor)
FIELD(getFont, setFont, jint, font)

JNIEXPORT void FN(Canvas_ForegroundLayer, setText)(JNIEnv *env, jobject self, jlong h, jstring text) {
    jbyteArray bytes = NULL;
    if (text) {
        jclass sc = (*env)->FindClass(env, "java/lang/String");
        bytes = (*env)->CallObjectMethod(env, text, (*env)->GetMethodID(env, sc, "getBytes", "(Ljava/lang/String;)[B"),
                                         (*env)->NewStringUTF(env, "UTF-8"));
    }
    LOCK();
    Lay *l = LAYER(h);
    free(l->text);
    l->text = NULL;
    if (bytes) {
        int n = (*env)->GetArrayLength(env, bytes);
        l->text = calloc(n + 1, 1);
        (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *)l->text);
    }
    UNLOCK();
}

JNIEXPORT jbyteArray FN(Canvas_ForegroundLayer, getText)(JNIEnv *env, jobject self, jlong h) {
    LOCK();
    const char *t = LAYER(h)->text ? LAYER(h)->text : "";
    int n = strlen(t);
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)t);
    UNLOCK();
    return a;
}

/* ---------- Image and ImageFile ---------- */

#define IMAGE(h) ((Img *)H(h))

JNIEXPORT void FN(Canvas_Image, release)(JNIEnv *env, jobject self, jlong h) { releaseHandle(h); }
JNIEXPORT jfloat FN(Canvas_Image, width)(JNIEnv *env, jobject self, jlong h) { return IMAGE(h)->w; }
JNIEXPORT jfloat FN(Canvas_Image, height)(JNIEnv *env, jobject self, jlong h) { return IMAGE(h)->h; }

static jobject wrapNewImage(JNIEnv *env, Img *i) {
    return wrapNew(env, PKG "Canvas/Image", i);
}

JNIEXPORT jobject FN(Canvas_Image, create)(JNIEnv *env, jclass cls, jint w, jint h, jint channels, jobject color) {
    Rgba k = readColor(env, color);
    Img *i = newImg(w, h);
    uint32_t p = PACK(clampByte(k.a * 255), clampByte(k.r * 255), clampByte(k.g * 255), clampByte(k.b * 255));
    for (int n = 0; n < i->w * i->h; n++) i->px[n] = p;
    return wrapNewImage(env, i);
}

JNIEXPORT jobject FN(Canvas_Image, createFromBitmap)(JNIEnv *env, jclass cls, jobject bmp) {
    Img *i = imgFromBitmap(env, bmp);
    return i ? wrapNewImage(env, i) : NULL;
}

/* the text bitmap's alpha in the colour (r, g, b), over a darker copy a few pixels down-right */
JNIEXPORT jobject FN(Canvas_Image, createTextImage)(JNIEnv *env, jclass cls, jobject original, jobject text,
                                                    jfloat r, jfloat g, jfloat b, jboolean shadow) {
    Img *s = imgFromBitmap(env, text);
    if (!s) return NULL;
    Img *d = newImg(s->w, s->h);
    int off = shadow ? 1 + s->h / 40 : 0;
    uint32_t dark = PACK(0, clampByte(r * 64), clampByte(g * 64), clampByte(b * 64));
    for (int y = 0; y < d->h; y++)
        for (int x = 0; x < d->w; x++) {
            uint32_t p = 0;
            if (shadow && x >= off && y >= off)
                p = dark | (s->px[(y - off) * s->w + x - off] & 0xFF000000u);
            p = over(p, PACK(CH(s->px[y * s->w + x], 24), clampByte(r * 255), clampByte(g * 255), clampByte(b * 255)), 1);
            d->px[y * d->w + x] = p;
        }
    unref(s);
    return wrapNewImage(env, d);
}

JNIEXPORT jobject FN(Utils_ImageFile, readImage)(JNIEnv *env, jclass cls, jstring path, jint edge, jint degrees) {
    jclass fc = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    jobject bmp = (*env)->CallStaticObjectMethod(env, fc, (*env)->GetStaticMethodID(env, fc, "decodeFile",
            "(Ljava/lang/String;)Landroid/graphics/Bitmap;"), path);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    Img *s = imgFromBitmap(env, bmp);
    if (!s) return NULL;
    LOCK();
    int longer = s->w > s->h ? s->w : s->h;
    if (edge > 0 && longer > edge) {
        Img *t = scaleImg(s, (int)fmaxf(1, (float)s->w * edge / longer), (int)fmaxf(1, (float)s->h * edge / longer));
        unref(s);
        s = t;
    }
    int turns = ((degrees / 90) % 4 + 4) % 4;
    for (int n = 0; n < turns; n++) {   /* a quarter turn clockwise */
        Img *t = newImg(s->h, s->w);
        for (int y = 0; y < s->h; y++)
            for (int x = 0; x < s->w; x++) t->px[x * t->w + (t->w - 1 - y)] = s->px[y * s->w + x];
        unref(s);
        s = t;
    }
    UNLOCK();
    return wrapNewImage(env, s);
}

JNIEXPORT void FN(Utils_ImageFile, saveImage)(JNIEnv *env, jclass cls, jlong h, jstring path, jint format) {
    LOCK();
    jobject bmp = bitmapFromImg(env, IMAGE(h));
    UNLOCK();
    jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
    jclass fc = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    jobject fmt = (*env)->GetStaticObjectField(env, fc, (*env)->GetStaticFieldID(env, fc, format == 0 ? "PNG" : "JPEG",
            "Landroid/graphics/Bitmap$CompressFormat;"));
    jclass oc = (*env)->FindClass(env, "java/io/FileOutputStream");
    jobject out = (*env)->NewObject(env, oc, (*env)->GetMethodID(env, oc, "<init>", "(Ljava/lang/String;)V"), path);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return;
    }
    (*env)->CallBooleanMethod(env, bmp, (*env)->GetMethodID(env, bc, "compress",
            "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z"), fmt, 100, out);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, oc, "close", "()V"));
}

/* ---------- Renderer and Window ---------- */

JNIEXPORT void FN(Canvas_Renderer, renderCanvas)(JNIEnv *env, jclass cls, jlong c, jlong w, jint mode) {}
JNIEXPORT void FN(Canvas_Renderer, renderLayer)(JNIEnv *env, jclass cls, jlong l, jlong m, jlong w, jint mode) {}

JNIEXPORT jint FN(Canvas_Renderer, layerAtPoint)(JNIEnv *env, jclass cls, jlong h, jobject point) {
    float x, y, p[8];
    int found = -1;
    readPoint(env, point, &x, &y);
    LOCK();
    Cnv *c = CANVAS(h);
    for (int i = c->count - 1; i >= 0 && found < 0; i--) {
        corners(c->layers[i], p);
        if (c->layers[i]->image && inside(p, x, y)) found = i;
    }
    UNLOCK();
    return found;
}

JNIEXPORT jobject FN(Canvas_Renderer, exportImage)(JNIEnv *env, jclass cls, jlong h, jint w, jint hh) {
    LOCK();
    jobject o = CANVAS(h)->bg->image ? wrapNewImage(env, render(CANVAS(h), w, hh)) : NULL;
    UNLOCK();
    return o;
}

JNIEXPORT jobject FN(Canvas_Renderer, exportBitmap)(JNIEnv *env, jclass cls, jlong h) {
    jobject o = NULL;
    LOCK();
    Img *bg = CANVAS(h)->bg->image;
    if (bg) {
        Img *i = render(CANVAS(h), bg->w, bg->h);
        o = bitmapFromImg(env, i);
        unref(i);
    }
    UNLOCK();
    return o;
}

JNIEXPORT jlong FN(Canvas_Window, init)(JNIEnv *env, jobject self, jobject surface) { return newHandle(T_PLAIN, sizeof(Obj)); }

JNIEXPORT void FN(Canvas_Window, release)(JNIEnv *env, jobject self, jlong h) { releaseHandle(h); }
JNIEXPORT jobject FN(Canvas_Window, bounds)(JNIEnv *env, jobject self, jlong h) { return NULL; }

/* ---------- History and states ---------- */

JNIEXPORT jlong FN(Canvas_History, init)(JNIEnv *env, jobject self) { return newHandle(T_HISTORY, sizeof(Hist)); }

JNIEXPORT void FN(Canvas_History, release)(JNIEnv *env, jobject self, jlong h) { releaseHandle(h); }

JNIEXPORT void FN(Canvas_History, commit)(JNIEnv *env, jobject self, jlong hh, jlong state) {
    LOCK();
    Hist *h = H(hh);
    while (h->count > h->pos) unref(h->states[--h->count]);
    h->states = realloc(h->states, (h->count + 1) * sizeof(St *));
    h->states[h->count++] = ref(H(state));
    h->pos = h->count;
    UNLOCK();
}

JNIEXPORT jboolean FN(Canvas_History, isEmpty)(JNIEnv *env, jobject self, jlong h) { return ((Hist *)H(h))->pos == 0; }

JNIEXPORT jboolean FN(Canvas_History, isTop)(JNIEnv *env, jobject self, jlong hh) {
    Hist *h = H(hh);
    return h->pos == h->count;
}

JNIEXPORT void FN(Canvas_History, undo)(JNIEnv *env, jobject self, jlong hh) {
    LOCK();
    Hist *h = H(hh);
    if (h->pos > 0) swapState(h->states[--h->pos], 1);
    UNLOCK();
}

JNIEXPORT void FN(Canvas_History, redo)(JNIEnv *env, jobject self, jlong hh) {
    LOCK();
    Hist *h = H(hh);
    if (h->pos < h->count) swapState(h->states[h->pos++], 0);
    UNLOCK();
}

JNIEXPORT jlong FN(Canvas_CanvasState, init)(JNIEnv *env, jobject self, jlong canvas, jlong layer) {
    LOCK();
    St *s = newState(S_CANVAS);
    s->canvas = ref(H(canvas));
    s->layer = ref(H(layer));
    s->index = indexOf(s->canvas, s->layer);
    if (s->index < 0) s->index = s->canvas->count;
    UNLOCK();
    return J(s);
}

JNIEXPORT jlong FN(Canvas_CanvasLayerState, init)(JNIEnv *env, jobject self, jlong canvas, jlong layer) {
    LOCK();
    St *s = newState(S_CANVAS_LAYER);
    s->canvas = ref(H(canvas));
    s->layer = ref(H(layer));
    UNLOCK();
    return J(s);
}

JNIEXPORT jlong FN(Canvas_CutState, init)(JNIEnv *env, jobject self, jlong layer) {
    LOCK();
    St *s = newState(S_CUT);
    s->layer = ref(H(layer));
    s->cutout = s->layer->cutout;
    memcpy(s->m, s->layer->m, sizeof(s->m));
    UNLOCK();
    return J(s);
}

JNIEXPORT jlong FN(Canvas_FrameState, init)(JNIEnv *env, jobject self, jlong c, jlong i, jobject color) {
    return frameState(c, i, env, color, S_FRAME);
}

JNIEXPORT jlong FN(Canvas_GradientState, init)(JNIEnv *env, jobject self, jlong c, jlong i, jobject color) {
    return frameState(c, i, env, color, S_GRADIENT);
}

JNIEXPORT jlong FN(Canvas_ImageState, init)(JNIEnv *env, jobject self, jlong layer) {
    LOCK();
    St *s = newState(S_IMAGE);
    s->layer = ref(H(layer));
    s->image = ref(s->layer->image);
    UNLOCK();
    return J(s);
}

JNIEXPORT jlong FN(Canvas_CombinedState, init)(JNIEnv *env, jobject self) {
    LOCK();
    St *s = newState(S_COMBINED);
    UNLOCK();
    return J(s);
}

JNIEXPORT void FN(Canvas_CombinedState, append)(JNIEnv *env, jobject self, jlong hh, jlong part) {
    LOCK();
    St *s = H(hh);
    s->parts = realloc(s->parts, (s->count + 1) * sizeof(St *));
    s->parts[s->count++] = ref(H(part));
    UNLOCK();
}

#define STATE_RELEASE(cls) \
    JNIEXPORT void FN(Canvas_##cls, release)(JNIEnv *env, jobject self, jlong h) { releaseHandle(h); }
STATE_RELEASE(CanvasState) STATE_RELEASE(CanvasLayerState) STATE_RELEASE(CutState) STATE_RELEASE(FrameState)
STATE_RELEASE(GradientState) STATE_RELEASE(ImageState) STATE_RELEASE(CombinedState)

/* ---------- Serializer: canvas.bin in the session folder ---------- */

static void putImg(FILE *f, Img *i) {
    int32_t w = i ? i->w : 0, h = i ? i->h : 0;
    fwrite(&w, 4, 1, f);
    fwrite(&h, 4, 1, f);
    if (i) fwrite(i->px, 4, (size_t)w * h, f);
}

static Img *getImg(FILE *f) {
    int32_t w = 0, h = 0;
    if (fread(&w, 4, 1, f) != 1 || fread(&h, 4, 1, f) != 1 || w <= 0 || h <= 0 || w > 20000 || h > 20000)
        return NULL;
    Img *i = newImg(w, h);
    if (fread(i->px, 4, (size_t)w * h, f) != (size_t)w * h) {
        unref(i);
        return NULL;
    }
    return i;
}

static void putLayer(FILE *f, Lay *l) {
    int32_t n = l->text ? strlen(l->text) : -1;
    fwrite(l, sizeof(Lay), 1, f);
    fwrite(&n, 4, 1, f);
    if (n > 0) fwrite(l->text, 1, n, f);
    putImg(f, l->image);
}

static Lay *getLayer(FILE *f) {
    int32_t n;
    Lay *l = newObj(T_LAYER, sizeof(Lay));
    if (fread(l, sizeof(Lay), 1, f) != 1 || fread(&n, 4, 1, f) != 1 || n > 1 << 20) {
        free(l);
        return NULL;
    }
    l->o.type = T_LAYER;
    l->o.refs = 1;
    l->text = NULL;
    if (n >= 0) {
        l->text = calloc(n + 1, 1);
        if (n > 0 && fread(l->text, 1, n, f) != (size_t)n) n = -2;
    }
    l->image = getImg(f);
    return l;
}

JNIEXPORT void FN(Canvas_Serializer, serialize)(JNIEnv *env, jobject self, jlong h, jlong map, jstring dir) {
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    char path[4096], tmp[4096];
    snprintf(path, sizeof(path), "%s/canvas.bin", d);
    snprintf(tmp, sizeof(tmp), "%s/canvas.tmp", d);
    (*env)->ReleaseStringUTFChars(env, dir, d);
    FILE *f = fopen(tmp, "wb");
    if (!f) return;
    LOCK();
    Cnv *c = CANVAS(h);
    int32_t head[2] = {c->count, c->active};
    fwrite(head, 4, 2, f);
    putLayer(f, c->bg);
    for (int i = 0; i < c->count; i++) putLayer(f, c->layers[i]);
    fwrite(&c->frameColor, sizeof(Rgba), 1, f);
    fwrite(&c->gradientColor, sizeof(Rgba), 1, f);
    putImg(f, c->frame);
    putImg(f, c->gradient);
    UNLOCK();
    fclose(f);
    rename(tmp, path);
}

JNIEXPORT jobject FN(Canvas_Serializer, deserialize)(JNIEnv *env, jobject self, jstring dir, jlong map) {
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    char path[4096];
    snprintf(path, sizeof(path), "%s/canvas.bin", d);
    (*env)->ReleaseStringUTFChars(env, dir, d);
    LOCK();
    Cnv *c = newCanvas();
    FILE *f = fopen(path, "rb");
    int32_t head[2];
    Lay *bg;
    if (f && fread(head, 4, 2, f) == 2 && head[0] >= 0 && head[0] < 10000 && (bg = getLayer(f))) {
        unref(c->bg);
        c->bg = bg;
        for (int i = 0; i < head[0]; i++) {
            Lay *l = getLayer(f);
            if (!l) break;
            insertLayer(c, l, -1);
            unref(l);
        }
        c->active = head[1] < c->count ? head[1] : c->count - 1;
        if (fread(&c->frameColor, sizeof(Rgba), 1, f) == 1 && fread(&c->gradientColor, sizeof(Rgba), 1, f) == 1) {
            c->frame = getImg(f);
            c->gradient = getImg(f);
        }
    }
    if (f) fclose(f);
    UNLOCK();
    return wrapNew(env, PKG "Canvas/Canvas", c);
}

JNIEXPORT jlong FN(Canvas_Serializer, initFileMap)(JNIEnv *env, jobject self) { return newHandle(T_PLAIN, sizeof(Obj)); }

JNIEXPORT void FN(Canvas_Serializer, releaseFileMap)(JNIEnv *env, jobject self, jlong h) { releaseHandle(h); }

/* ---------- Users: the core's hidden values are not recreated ---------- */

JNIEXPORT jstring FN(Utils_Users, getBillingPayload)(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jstring FN(Utils_Users, getBase64Key)(JNIEnv *env, jclass cls) { return NULL; }
