/*
 * Replacement for the push SDK's native socket module (libTpush.so), written for this project from
 * the callers of com.galdavel.open.network.NetworkSwap (UsrProto, HeartBeatProto, BroadCastProto,
 * ErrorProto, ServerService, TxtTimerTask). It keeps one TCP link to the push server named by the
 * environment variable TPUSH_SERVER ("host:port", default 127.0.0.1:9123), reconnecting after a
 * pause, and hands every packet from the server to NetworkSwap.swap on its own thread.
 *
 * Framing, both directions: [u16 LE type][u32 LE payload length][payload].
 *
 * Return codes of the int natives: 0 ok, -1 fail, -2 network thread not started, -3 the module has
 * lost its params (no app key since the last login(0, ...), or the link was re-established since
 * the last login), so the Java side calls setGroupInfo and login again. With -3 the packet has
 * still been sent (or kept for sending); UsrProto treats it like 0.
 */
#include <jni.h>

#include <errno.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define DEFAULT_SERVER "127.0.0.1:9123"
#define RECONNECT_PAUSE_SEC 5
#define IO_TIMEOUT_SEC 5
#define MAX_PAYLOAD (1024 * 1024)
#define PT_LOGIN 0x2002

/* A notice from sendNotice that is not on the wire yet: it goes out as soon as a link is up. */
struct notice {
    int key;
    int type;
    int len;
    unsigned char *buf;
    struct notice *next;
};

static JavaVM *g_vm;
static jclass g_cls;                 /* global ref to NetworkSwap */
static jmethodID g_get_instance;
static jmethodID g_swap;

/* Everything below is guarded by g_lock; sends hold it for the whole packet. */
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_wake = PTHREAD_COND_INITIALIZER;
static int g_started;
static int g_running;
static pthread_t g_thread;
static int g_sock = -1;
static int g_session_lost;
static char *g_app_key;
static char *g_device_id;
static int g_school_id;
static int g_group_id;
static struct notice *g_notices;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) reserved;
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/* Looks the class up through the calling object, so the app's own class loader is used. */
static int ensure_class(JNIEnv *env, jobject thiz)
{
    if (g_cls != NULL) {
        return 0;
    }
    jclass cls = (*env)->GetObjectClass(env, thiz);
    g_get_instance = (*env)->GetStaticMethodID(env, cls, "getInstance",
            "()Lcom/galdavel/open/network/NetworkSwap;");
    g_swap = (*env)->GetMethodID(env, cls, "swap", "([BIS)V");
    if (g_get_instance == NULL || g_swap == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    g_cls = (*env)->NewGlobalRef(env, cls);
    return 0;
}

static char *dup_jstring(JNIEnv *env, jstring s)
{
    if (s == NULL) {
        return NULL;
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = c != NULL ? strdup(c) : NULL;
    if (c != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    return r;
}

/* Caller holds g_lock. */
static void set_params(char *app_key, char *device_id, int school_id, int group_id)
{
    free(g_app_key);
    free(g_device_id);
    g_app_key = app_key;
    g_device_id = device_id;
    g_school_id = school_id;
    g_group_id = group_id;
}

/* Caller holds g_lock. */
static int params_lost(void)
{
    return g_app_key == NULL || g_session_lost;
}

/* Caller holds g_lock. */
static void free_notices(void)
{
    while (g_notices != NULL) {
        struct notice *n = g_notices;
        g_notices = n->next;
        free(n->buf);
        free(n);
    }
}

/* Caller holds g_lock. */
static void drop_notice(int key)
{
    struct notice **p = &g_notices;
    while (*p != NULL) {
        if ((*p)->key == key) {
            struct notice *n = *p;
            *p = n->next;
            free(n->buf);
            free(n);
            return;
        }
        p = &(*p)->next;
    }
}

static int write_all(int fd, const unsigned char *buf, size_t len)
{
    while (len > 0) {
        ssize_t w = send(fd, buf, len, MSG_NOSIGNAL);
        if (w < 0 && errno == EINTR) {
            continue;
        }
        if (w <= 0) {
            return -1;
        }
        buf += w;
        len -= (size_t) w;
    }
    return 0;
}

/* Sends one packet on the link; caller holds g_lock. A failed write shuts the link down, so the
 * network thread sees it and reconnects. */
static int send_packet(int type, const unsigned char *buf, int len)
{
    unsigned char head[6];
    if (g_sock < 0) {
        return -1;
    }
    head[0] = (unsigned char) type;
    head[1] = (unsigned char) (type >> 8);
    head[2] = (unsigned char) len;
    head[3] = (unsigned char) (len >> 8);
    head[4] = (unsigned char) (len >> 16);
    head[5] = (unsigned char) (len >> 24);
    if (write_all(g_sock, head, sizeof head) < 0 || write_all(g_sock, buf, (size_t) len) < 0) {
        shutdown(g_sock, SHUT_RDWR);
        return -1;
    }
    return 0;
}

/* Copies len bytes of a Java array; NULL with *ok = 0 when len does not fit the array. */
static unsigned char *copy_bytes(JNIEnv *env, jbyteArray bytes, jint len, int *ok)
{
    *ok = 0;
    if (len < 0 || len > MAX_PAYLOAD || (len > 0 && (bytes == NULL
            || (*env)->GetArrayLength(env, bytes) < len))) {
        return NULL;
    }
    unsigned char *buf = malloc(len > 0 ? (size_t) len : 1);
    if (buf == NULL) {
        return NULL;
    }
    if (len > 0) {
        (*env)->GetByteArrayRegion(env, bytes, 0, len, (jbyte *) buf);
    }
    *ok = 1;
    return buf;
}

static int read_all(int fd, unsigned char *buf, size_t len)
{
    while (len > 0) {
        ssize_t r = recv(fd, buf, len, 0);
        if (r < 0 && (errno == EINTR || errno == EAGAIN || errno == EWOULDBLOCK)) {
            continue;
        }
        if (r <= 0) {
            return -1;
        }
        buf += r;
        len -= (size_t) r;
    }
    return 0;
}

static int open_link(const char *server)
{
    char host[256];
    const char *colon = strrchr(server, ':');
    if (colon == NULL || colon == server || (size_t) (colon - server) >= sizeof host) {
        return -1;
    }
    memcpy(host, server, (size_t) (colon - server));
    host[colon - server] = '\0';

    struct addrinfo hints, *res, *ai;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, colon + 1, &hints, &res) != 0) {
        return -1;
    }
    int fd = -1;
    for (ai = res; ai != NULL; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0) {
            continue;
        }
        /* Bounds connect() and blocked sends, so stopNetworkModule never waits long. */
        struct timeval tv = { IO_TIMEOUT_SEC, 0 };
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) {
            break;
        }
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

static void deliver(JNIEnv *env, int type, const unsigned char *buf, int len)
{
    jbyteArray arr = (*env)->NewByteArray(env, len);
    if (arr == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) buf);
    jobject swap = (*env)->CallStaticObjectMethod(env, g_cls, g_get_instance);
    if (swap != NULL) {
        (*env)->CallVoidMethod(env, swap, g_swap, arr, (jint) len, (jshort) type);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, swap);
    (*env)->DeleteLocalRef(env, arr);
}

static void *network_loop(void *arg)
{
    (void) arg;
    JNIEnv *env;
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    const char *server = getenv("TPUSH_SERVER");
    if (server == NULL || *server == '\0') {
        server = DEFAULT_SERVER;
    }
    int connected_before = 0;

    pthread_mutex_lock(&g_lock);
    while (g_running) {
        pthread_mutex_unlock(&g_lock);
        int fd = open_link(server);
        pthread_mutex_lock(&g_lock);

        if (fd >= 0 && g_running) {
            g_sock = fd;
            /* A new link has no session on the server: the next call returns -3 so Java logs in. */
            if (connected_before) {
                g_session_lost = 1;
            }
            connected_before = 1;
            while (g_notices != NULL
                    && send_packet(g_notices->type, g_notices->buf, g_notices->len) == 0) {
                drop_notice(g_notices->key);
            }
            pthread_mutex_unlock(&g_lock);

            unsigned char head[6];
            while (read_all(fd, head, sizeof head) == 0) {
                int type = head[0] | head[1] << 8;
                uint32_t len = (uint32_t) head[2] | (uint32_t) head[3] << 8
                        | (uint32_t) head[4] << 16 | (uint32_t) head[5] << 24;
                if (len > MAX_PAYLOAD) {
                    break;
                }
                unsigned char *buf = malloc(len > 0 ? len : 1);
                if (buf == NULL || read_all(fd, buf, len) < 0) {
                    free(buf);
                    break;
                }
                deliver(env, type, buf, (int) len);
                free(buf);
            }

            pthread_mutex_lock(&g_lock);
            g_sock = -1;
            close(fd);
        } else if (fd >= 0) {
            close(fd);
        }

        if (g_running) {
            struct timespec until;
            clock_gettime(CLOCK_REALTIME, &until);
            until.tv_sec += RECONNECT_PAUSE_SEC;
            while (g_running && pthread_cond_timedwait(&g_wake, &g_lock, &until) != ETIMEDOUT) {
            }
        }
    }
    pthread_mutex_unlock(&g_lock);

    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

/* Looks up NetworkSwap for the network thread's callbacks; called before startNetworkModule. */
JNIEXPORT void JNICALL Java_com_galdavel_open_network_NetworkSwap_process(JNIEnv *env, jobject thiz)
{
    pthread_mutex_lock(&g_lock);
    ensure_class(env, thiz);
    pthread_mutex_unlock(&g_lock);
}

/* Called as (appKey, deviceId, schoolId, groupId). Remembers them and starts the network thread
 * unless it runs already. */
JNIEXPORT void JNICALL Java_com_galdavel_open_network_NetworkSwap_startNetworkModule(JNIEnv *env,
        jobject thiz, jstring app_key, jstring device_id, jint school_id, jint group_id)
{
    char *key = dup_jstring(env, app_key);
    char *dev = dup_jstring(env, device_id);

    pthread_mutex_lock(&g_lock);
    set_params(key, dev, school_id, group_id);
    if (!g_started && ensure_class(env, thiz) == 0) {
        g_running = 1;
        g_session_lost = 0;
        if (pthread_create(&g_thread, NULL, network_loop, NULL) == 0) {
            g_started = 1;
        } else {
            g_running = 0;
        }
    }
    pthread_mutex_unlock(&g_lock);
}

/* Closes the link, ends the network thread and forgets the unsent notices. */
JNIEXPORT void JNICALL Java_com_galdavel_open_network_NetworkSwap_stopNetworkModule(JNIEnv *env,
        jobject thiz)
{
    (void) env;
    (void) thiz;
    pthread_mutex_lock(&g_lock);
    if (!g_started) {
        pthread_mutex_unlock(&g_lock);
        return;
    }
    g_running = 0;
    g_started = 0;
    if (g_sock >= 0) {
        shutdown(g_sock, SHUT_RDWR);
    }
    pthread_cond_broadcast(&g_wake);
    pthread_mutex_unlock(&g_lock);

    pthread_join(g_thread, NULL);

    pthread_mutex_lock(&g_lock);
    free_notices();
    pthread_mutex_unlock(&g_lock);
}

/* Restores the app key on the -3 path. uid > 0 sends LOGIN [u16 LE len][appKey][i32 LE uid], as
 * UsrProto.login does; uid 0 (clearSoCache) sends nothing and forgets the params and the unsent
 * notices. */
JNIEXPORT jint JNICALL Java_com_galdavel_open_network_NetworkSwap_login(JNIEnv *env, jobject thiz,
        jint uid, jstring app_key)
{
    (void) thiz;
    char *key = dup_jstring(env, app_key);
    int result = 0;

    pthread_mutex_lock(&g_lock);
    if (!g_started) {
        result = -2;
    } else if (uid == 0) {
        set_params(NULL, NULL, 0, 0);
        free_notices();
    } else {
        free(g_app_key);
        g_app_key = key;
        key = NULL;
        g_session_lost = 0;
        if (uid > 0 && g_app_key != NULL) {
            size_t n = strlen(g_app_key);
            unsigned char *buf = malloc(n + 6);
            if (buf == NULL || n > 0xFFFF) {
                result = -1;
            } else {
                buf[0] = (unsigned char) n;
                buf[1] = (unsigned char) (n >> 8);
                memcpy(buf + 2, g_app_key, n);
                buf[n + 2] = (unsigned char) uid;
                buf[n + 3] = (unsigned char) (uid >> 8);
                buf[n + 4] = (unsigned char) (uid >> 16);
                buf[n + 5] = (unsigned char) (uid >> 24);
                result = send_packet(PT_LOGIN, buf, (int) n + 6);
            }
            free(buf);
        }
    }
    pthread_mutex_unlock(&g_lock);
    free(key);
    return result;
}

/* Sends one packet now: -1 when the link is down or the arguments do not fit. */
JNIEXPORT jint JNICALL Java_com_galdavel_open_network_NetworkSwap_command(JNIEnv *env, jobject thiz,
        jint type, jint len, jbyteArray bytes)
{
    (void) thiz;
    int ok;
    unsigned char *buf = copy_bytes(env, bytes, len, &ok);
    int result;

    pthread_mutex_lock(&g_lock);
    if (!g_started) {
        result = -2;
    } else if (!ok) {
        result = -1;
    } else if (send_packet(type, buf, len) < 0) {
        result = -1;
    } else {
        result = params_lost() ? -3 : 0;
    }
    pthread_mutex_unlock(&g_lock);
    free(buf);
    return result;
}

/* Sends one packet, or, while the link is down, keeps it under key until a link is up (then it
 * is sent and forgotten). 0 (or -3) in both cases; -1 only when the arguments do not fit. */
JNIEXPORT jint JNICALL Java_com_galdavel_open_network_NetworkSwap_sendNotice(JNIEnv *env,
        jobject thiz, jint key, jint type, jint len, jbyteArray bytes)
{
    (void) thiz;
    int ok;
    unsigned char *buf = copy_bytes(env, bytes, len, &ok);
    int result;

    pthread_mutex_lock(&g_lock);
    if (!g_started) {
        result = -2;
    } else if (!ok) {
        result = -1;
    } else {
        drop_notice(key);
        if (send_packet(type, buf, len) == 0) {
            result = 0;
        } else {
            struct notice *n = malloc(sizeof *n);
            struct notice **tail = &g_notices;
            if (n == NULL) {
                result = -1;
            } else {
                n->key = key;
                n->type = type;
                n->len = len;
                n->buf = buf;
                n->next = NULL;
                buf = NULL;
                while (*tail != NULL) {
                    tail = &(*tail)->next;
                }
                *tail = n;
                result = 0;
            }
        }
        if (result == 0 && params_lost()) {
            result = -3;
        }
    }
    pthread_mutex_unlock(&g_lock);
    free(buf);
    return result;
}

/* True while the notice under key waits for a link; false once it was sent or removed. */
JNIEXPORT jboolean JNICALL Java_com_galdavel_open_network_NetworkSwap_checkNotice(JNIEnv *env,
        jobject thiz, jint key)
{
    (void) env;
    (void) thiz;
    jboolean found = JNI_FALSE;

    pthread_mutex_lock(&g_lock);
    for (struct notice *n = g_notices; n != NULL; n = n->next) {
        if (n->key == key) {
            found = JNI_TRUE;
            break;
        }
    }
    pthread_mutex_unlock(&g_lock);
    return found;
}

/* Forgets the notice under key. Always 0: afterwards the key is not tracked, whether or not it
 * was (UsrProto fails the task on 0). */
JNIEXPORT jint JNICALL Java_com_galdavel_open_network_NetworkSwap_removeNotice(JNIEnv *env,
        jobject thiz, jint key)
{
    (void) env;
    (void) thiz;
    pthread_mutex_lock(&g_lock);
    drop_notice(key);
    pthread_mutex_unlock(&g_lock);
    return 0;
}

/* Called as (appKey, deviceId, schoolId, groupId) on the -3 path: remembers them again. */
JNIEXPORT void JNICALL Java_com_galdavel_open_network_NetworkSwap_setGroupInfo(JNIEnv *env,
        jobject thiz, jstring app_key, jstring device_id, jint school_id, jint group_id)
{
    (void) thiz;
    char *key = dup_jstring(env, app_key);
    char *dev = dup_jstring(env, device_id);

    pthread_mutex_lock(&g_lock);
    set_params(key, dev, school_id, group_id);
    pthread_mutex_unlock(&g_lock);
}
