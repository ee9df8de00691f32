/*
 * Stand-in for part of the IM SDK's UI kit, which no registry serves: a small working replacement
 * with only the members that the app calls.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The UI kit's context: the providers, the input bars and the user caches. */
public class RongContext extends ContextWrapper {

    /** Hands posted events to each registered object's onEventBackgroundThread(event), off the main thread. */
    public static class EventBus {
        private final List<Object> subscribers = new ArrayList<Object>();
        private final Handler background;

        EventBus() {
            HandlerThread thread = new HandlerThread("RongEventBus");
            thread.start();
            background = new Handler(thread.getLooper());
        }

        public synchronized void register(Object subscriber) {
            subscribers.add(subscriber);
        }

        public synchronized void post(final Object event) {
            for (final Object subscriber : subscribers) {
                try {
                    final Method method = subscriber.getClass().getMethod("onEventBackgroundThread", event.getClass());
                    background.post(new Runnable() {
                        public void run() {
                            try {
                                method.invoke(subscriber, event);
                            } catch (Exception e) {
                                RLog.e(subscriber, "onEventBackgroundThread", e);
                            }
                        }
                    });
                } catch (NoSuchMethodException e) {
                    // not a subscriber of this event
                }
            }
        }
    }

    private static RongContext sInstance;

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> templates =
            new HashMap<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider>();
    private final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();
    private final Map<String, PublicServiceProfile> publicServiceInfoCache = new ConcurrentHashMap<String, PublicServiceProfile>();
    private final EventBus eventBus = new EventBus();
    private InputProvider.MainInputProvider primaryInputProvider;
    private InputProvider.MainInputProvider secondaryInputProvider;

    private RongContext(Context base) {
        super(base);
    }

    public static RongContext getInstance() {
        return sInstance;
    }

    static void init(Context context) {
        if (sInstance == null) {
            sInstance = new RongContext(context.getApplicationContext());
            sInstance.primaryInputProvider = new TextInputProvider(sInstance);
            sInstance.registerMessageTemplate(new TextMessageItemProvider());
        }
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        templates.put(tag.messageContent(), provider);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return templates.get(type);
    }

    public InputProvider.MainInputProvider getPrimaryInputProvider() {
        return primaryInputProvider;
    }

    public InputProvider.MainInputProvider getSecondaryInputProvider() {
        return secondaryInputProvider;
    }

    void setSecondaryInputProvider(InputProvider.MainInputProvider provider) {
        secondaryInputProvider = provider;
    }

    public Map<String, UserInfo> getUserInfoCache() {
        return userInfoCache;
    }

    public UserInfo getUserInfoFromCache(String userId) {
        return userId == null ? null : userInfoCache.get(userId);
    }

    public Map<String, PublicServiceProfile> getPublicServiceInfoCache() {
        return publicServiceInfoCache;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
