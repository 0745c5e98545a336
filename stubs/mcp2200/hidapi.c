/*
 * Device stand-in, not a real hidapi: no machine here has a USB HID device, so this library
 * exports the hidapi C calls that hid4java (through JNA, as libhidapi.so) and the codeminders JNI
 * library (through LD_PRELOAD) make, and answers them as MCP2200 bridges (vendor 0x04D8, product
 * 0x00DF) would. The attached bridges are the serials listed, comma-separated, in the environment
 * variable MCP2200_SERIALS; none when it is unset. Each bridge keeps its state for the life of the
 * process, and every reply is computed from what earlier commands left there.
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <wchar.h>

struct hid_device_info {
    char *path;
    unsigned short vendor_id;
    unsigned short product_id;
    wchar_t *serial_number;
    unsigned short release_number;
    wchar_t *manufacturer_string;
    wchar_t *product_string;
    unsigned short usage_page;
    unsigned short usage;
    int interface_number;
    struct hid_device_info *next;
};

#define VENDOR_ID 0x04D8
#define PRODUCT_ID 0x00DF
#define MAX_BRIDGES 16
#define REPORT_LEN 16
#define QUEUE_LEN 8

typedef struct hid_device_ {
    char path[32];
    wchar_t serial[64];
    /* direction, alternate pins, default outputs, options, baud high, baud low */
    unsigned char config[6];
    unsigned char latch;
    unsigned char eeprom[256];
    unsigned char replies[QUEUE_LEN][REPORT_LEN];
    int first, count;
} hid_device;

static hid_device bridges[MAX_BRIDGES];
static int bridge_count = -1;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t replied = PTHREAD_COND_INITIALIZER;

/* Reads the setting once; the caller holds the lock. */
static void attach_bridges(void) {
    const char *setting = getenv("MCP2200_SERIALS");
    char *list, *rest, *serial;
    if (bridge_count >= 0)
        return;
    bridge_count = 0;
    if (setting == NULL)
        return;
    list = strdup(setting);
    for (serial = strtok_r(list, ",", &rest); serial != NULL && bridge_count < MAX_BRIDGES;
         serial = strtok_r(NULL, ",", &rest)) {
        hid_device *bridge = &bridges[bridge_count];
        snprintf(bridge->path, sizeof bridge->path, "mcp2200-%d", bridge_count);
        mbstowcs(bridge->serial, serial, 63);
        bridge_count++;
    }
    free(list);
}

int hid_init(void) {
    pthread_mutex_lock(&lock);
    attach_bridges();
    pthread_mutex_unlock(&lock);
    return 0;
}

/* The bridges stay attached, with their state, after an exit. */
int hid_exit(void) {
    return 0;
}

struct hid_device_info *hid_enumerate(unsigned short vendor_id, unsigned short product_id) {
    struct hid_device_info *first = NULL, **last = &first;
    int i;
    if ((vendor_id != 0 && vendor_id != VENDOR_ID) || (product_id != 0 && product_id != PRODUCT_ID))
        return NULL;
    pthread_mutex_lock(&lock);
    attach_bridges();
    for (i = 0; i < bridge_count; i++) {
        struct hid_device_info *info = calloc(1, sizeof *info);
        info->path = strdup(bridges[i].path);
        info->vendor_id = VENDOR_ID;
        info->product_id = PRODUCT_ID;
        info->serial_number = wcsdup(bridges[i].serial);
        info->release_number = 0x0101;
        info->manufacturer_string = wcsdup(L"Microchip Technology Inc.");
        info->product_string = wcsdup(L"MCP2200 USB Serial Port Emulator");
        info->usage_page = 0xFF00;
        info->usage = 1;
        info->interface_number = 1;
        *last = info;
        last = &info->next;
    }
    pthread_mutex_unlock(&lock);
    return first;
}

void hid_free_enumeration(struct hid_device_info *devs) {
    while (devs != NULL) {
        struct hid_device_info *next = devs->next;
        free(devs->path);
        free(devs->serial_number);
        free(devs->manufacturer_string);
        free(devs->product_string);
        free(devs);
        devs = next;
    }
}

/* A new handle starts with no replies waiting. */
hid_device *hid_open_path(const char *path) {
    hid_device *found = NULL;
    int i;
    pthread_mutex_lock(&lock);
    attach_bridges();
    for (i = 0; i < bridge_count; i++)
        if (strcmp(bridges[i].path, path) == 0) {
            found = &bridges[i];
            found->count = 0;
        }
    pthread_mutex_unlock(&lock);
    return found;
}

/* The handle is the bridge itself, so a read still waiting on another thread stays valid. */
void hid_close(hid_device *dev) {
    (void) dev;
}

static void queue_reply(hid_device *dev, const unsigned char *reply) {
    if (dev->count == QUEUE_LEN)
        return;
    memcpy(dev->replies[(dev->first + dev->count) % QUEUE_LEN], reply, REPORT_LEN);
    dev->count++;
    pthread_cond_broadcast(&replied);
}

/* data[0] is the report ID; the command follows it. Short writes are padded with zeros. */
int hid_write(hid_device *dev, const unsigned char *data, size_t length) {
    unsigned char packet[REPORT_LEN] = {0}, reply[REPORT_LEN] = {0};
    if (length > 1)
        memcpy(packet, data + 1, length - 1 < REPORT_LEN ? length - 1 : REPORT_LEN);
    pthread_mutex_lock(&lock);
    switch (packet[0]) {
    case 0x10:
        memcpy(dev->config, packet + 4, sizeof dev->config);
        break;
    case 0x08:
        dev->latch = (dev->latch | packet[11]) & ~packet[12];
        break;
    case 0x40:
        dev->eeprom[packet[1]] = packet[2];
        break;
    case 0x20:
        reply[0] = 0x20;
        reply[1] = packet[1];
        reply[3] = dev->eeprom[packet[1]];
        queue_reply(dev, reply);
        break;
    case 0x80:
        reply[0] = 0x80;
        memcpy(reply + 4, dev->config, sizeof dev->config);
        /* pins whose direction bit is 0 are outputs and show the latch; inputs read low */
        reply[10] = dev->latch & ~dev->config[0];
        queue_reply(dev, reply);
        break;
    }
    pthread_mutex_unlock(&lock);
    return (int) length;
}

/* Returns the oldest reply, waiting for one up to milliseconds (forever when negative), else 0. */
int hid_read_timeout(hid_device *dev, unsigned char *data, size_t length, int milliseconds) {
    struct timespec until;
    int n = 0;
    clock_gettime(CLOCK_REALTIME, &until);
    until.tv_sec += milliseconds / 1000;
    until.tv_nsec += (long) (milliseconds % 1000) * 1000000L;
    if (until.tv_nsec >= 1000000000L) {
        until.tv_sec++;
        until.tv_nsec -= 1000000000L;
    }
    pthread_mutex_lock(&lock);
    while (dev->count == 0 && milliseconds != 0)
        if (milliseconds < 0)
            pthread_cond_wait(&replied, &lock);
        else if (pthread_cond_timedwait(&replied, &lock, &until) != 0)
            break;
    if (dev->count > 0) {
        n = length < REPORT_LEN ? (int) length : REPORT_LEN;
        memcpy(data, dev->replies[dev->first], n);
        dev->first = (dev->first + 1) % QUEUE_LEN;
        dev->count--;
    }
    pthread_mutex_unlock(&lock);
    return n;
}

const wchar_t *hid_error(hid_device *dev) {
    (void) dev;
    return NULL;
}
