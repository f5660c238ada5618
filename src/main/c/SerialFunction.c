/*
 * Native Teil von ralvabex.SerialFunction (JNI, POSIX termios).
 * Handles sind Dateideskriptoren; ein Handle <= 0 ist immer ein Fehler.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <termios.h>
#include <unistd.h>

static int last_error = 0;

static jint fail(void)
{
  last_error = errno;
  return -1;
}

JNIEXPORT void JNICALL Java_ralvabex_SerialFunction_Init(JNIEnv *env, jclass cls)
{
  last_error = 0;
}

JNIEXPORT jlong JNICALL Java_ralvabex_SerialFunction_CreateFile(JNIEnv *env, jclass cls, jstring name, jint access)
{
  const char *path = (*env)->GetStringUTFChars(env, name, NULL);
  if (path == NULL)
    return -1;
  int fd = open(path, O_RDWR | O_NOCTTY | O_NONBLOCK);
  (*env)->ReleaseStringUTFChars(env, name, path);
  if (fd < 0)
    return fail();
  /* nicht auf Carrier warten, danach wieder blockierend lesen (VTIME begrenzt) */
  fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) & ~O_NONBLOCK);
  return fd;
}

static speed_t baud_to_speed(jint baud)
{
  switch (baud)
  {
    case 1200: return B1200;
    case 2400: return B2400;
    case 4800: return B4800;
    case 9600: return B9600;
    case 19200: return B19200;
    case 38400: return B38400;
    case 57600: return B57600;
    case 115200: return B115200;
    case 230400: return B230400;
  }
  return B0;
}

JNIEXPORT jint JNICALL Java_ralvabex_SerialFunction_SerialSetup(JNIEnv *env, jclass cls, jlong h, jint baud, jint handshake)
{
  struct termios t;
  speed_t speed = baud_to_speed(baud);
  if (h <= 0 || speed == B0)
  {
    last_error = EINVAL;
    return -1;
  }
  if (tcgetattr((int) h, &t) < 0)
    return fail();
  cfmakeraw(&t);
  cfsetispeed(&t, speed);
  cfsetospeed(&t, speed);
  t.c_cflag |= CLOCAL | CREAD;
  t.c_cflag &= ~(CSTOPB | PARENB | CSIZE);
  t.c_cflag |= CS8;
  if (handshake == 1)
    t.c_cflag |= CRTSCTS;
  else
    t.c_cflag &= ~CRTSCTS;
  t.c_cc[VMIN] = 0;
  t.c_cc[VTIME] = 1;
  if (tcsetattr((int) h, TCSANOW, &t) < 0)
    return fail();
  return 0;
}

/* schreibt oder liest length Bytes: Anzahl oder -1 */
static jint transfer(JNIEnv *env, jlong h, jbyteArray buffer, jint length, int writing)
{
  if (h <= 0)
  {
    last_error = EBADF;
    return -1;
  }
  jbyte *data = (*env)->GetByteArrayElements(env, buffer, NULL);
  ssize_t n = writing ? write((int) h, data, length) : read((int) h, data, length);
  (*env)->ReleaseByteArrayElements(env, buffer, data, (!writing && n > 0) ? 0 : JNI_ABORT);
  return n < 0 ? fail() : (jint) n;
}

JNIEXPORT jint JNICALL Java_ralvabex_SerialFunction_WriteFile(JNIEnv *env, jclass cls, jlong h, jbyteArray buffer, jint length)
{
  return transfer(env, h, buffer, length, 1);
}

JNIEXPORT jint JNICALL Java_ralvabex_SerialFunction_ReadFile(JNIEnv *env, jclass cls, jlong h, jbyteArray buffer, jint length)
{
  return transfer(env, h, buffer, length, 0);
}

JNIEXPORT void JNICALL Java_ralvabex_SerialFunction_CloseFile(JNIEnv *env, jclass cls, jlong h)
{
  if (h > 0 && close((int) h) < 0)
    fail();
}

JNIEXPORT jint JNICALL Java_ralvabex_SerialFunction_GetLastError(JNIEnv *env, jclass cls)
{
  return last_error;
}

JNIEXPORT void JNICALL Java_ralvabex_SerialFunction_SetLastError(JNIEnv *env, jclass cls, jint error)
{
  last_error = error;
}

JNIEXPORT jboolean JNICALL Java_ralvabex_SerialFunction_isWindows(JNIEnv *env, jclass cls)
{
  return JNI_FALSE;
}
