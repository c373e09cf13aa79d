// Replaces xUtils 2: ViewUtils.inject binds @ViewInject fields and the @On... event methods
// declared by the activity's own class, by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnKey;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;

import org.apache.log4j.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ViewUtils {

    private static final Logger logger = Logger.getLogger(ViewUtils.class);

    public static void inject(Activity activity) {
        Class<?> handlerType = activity.getClass();
        for (Field field : handlerType.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            // The annotation's parentId is never read, so the view is looked up in the whole
            // activity; xUtils 2 instead searches inside the parent view when parentId is nonzero.
            View view = activity.findViewById(viewInject.value());
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(activity, view);
            } catch (Exception e) {
                logger.error("inject " + field.getName(), e);
            }
        }
        // Only these four event annotations get bound in this stub; xUtils 2 also binds others,
        // such as OnLongClick and OnItemClick.
        for (Method method : handlerType.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                bind(activity, method, onClick.value(), "setOnClickListener", View.OnClickListener.class);
            }
            OnKey onKey = method.getAnnotation(OnKey.class);
            if (onKey != null) {
                bind(activity, method, onKey.value(), "setOnKeyListener", View.OnKeyListener.class);
            }
            OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
            if (onChecked != null) {
                bind(activity, method, onChecked.value(), "setOnCheckedChangeListener",
                        CompoundButton.OnCheckedChangeListener.class);
            }
            OnRadioGroupCheckedChange onRadio = method.getAnnotation(OnRadioGroupCheckedChange.class);
            if (onRadio != null) {
                bind(activity, method, onRadio.value(), "setOnCheckedChangeListener",
                        RadioGroup.OnCheckedChangeListener.class);
            }
        }
    }

    // Sets, on each view found, a proxy of listenerType that calls method with the listener's arguments
    private static void bind(final Activity activity, final Method method, int[] ids, String setter,
                             Class<?> listenerType) {
        method.setAccessible(true);
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method called, Object[] args) throws Throwable {
                        if (called.getDeclaringClass() == Object.class) {
                            return "equals".equals(called.getName()) ? proxy == args[0] : called.invoke(this, args);
                        }
                        try {
                            return method.invoke(activity, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
        for (int id : ids) {
            // parentId is ignored here too, unlike xUtils 2.
            View view = activity.findViewById(id);
            if (view == null) {
                continue;
            }
            try {
                view.getClass().getMethod(setter, listenerType).invoke(view, listener);
            } catch (Exception e) {
                logger.error("bind " + method.getName() + " to view " + id, e);
            }
        }
    }
}
