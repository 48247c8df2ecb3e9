package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for reflective bindings. Subclasses need a no-argument constructor, public fields marked
 * with BindView, and BindLayout on the class for inflate.
 */
public abstract class ViewBinding {

    static final Logger logger_ = LoggerFactory.getLogger(ViewBinding.class);

    /**
     * The current view
     */
    View view_;

    /**
     * Create a new instance of the ViewBinding class and inflates the layout for it
     *
     * @param bindingClass - The class that extends this class, that you wish to instantiate a new version of
     * @param layoutInflater   - the layout inflater to use when inflating the layout
     * @param rootViewGroup    - the root view group that this layout should live in
     * @param <T>              - The class that extends this class that you wish to instantiate
     * @return The generated implementation of T
     */
    public static <T extends ViewBinding> T inflate(Class<T> bindingClass, LayoutInflater layoutInflater, ViewGroup rootViewGroup) {
        // Only a class-level BindLayout is used. Without one, nothing is inflated and the result
        // is null.
        for (Annotation annotation : bindingClass.getAnnotations()) {
            if (annotation.annotationType() == BindLayout.class) {
                BindLayout b = (BindLayout) annotation;
                // attachToRoot is false, so rootViewGroup only supplies layout params and the view
                // is not added to it. An unknown layout name makes getIdentifier return 0, and
                // inflating 0 throws.
                return bind(
                        bindingClass,
                        layoutInflater.inflate(
                                layoutInflater.getContext().getResources().getIdentifier(
                                        b.value(),
                                        "layout",
                                        layoutInflater.getContext().getPackageName()
                                ),
                                rootViewGroup,
                                false
                        )
                );
            }
        }
        // The class has no BindLayout annotation.
        return null;
    }

    /**
     * Create a new instance of the ViewBinding class and binds it to the current layout
     *
     * @param bindingClass - The class that extends this class, that you wish to instantiate a new version of
     * @param view  - the layout that this class should bind to
     * @param <T>  - The class that extends this class that you wish to instantiate
     * @return The generated implementation of T
     */
    public static <T extends ViewBinding> T bind(Class<T> bindingClass, View view) {
        try {
            // Requires an accessible no-argument constructor. Otherwise the exceptions below are
            // logged and null is returned.
            T returnClass = bindingClass.newInstance();

            // The view is set before fields are filled, so it is available even if no field binds.
            returnClass.setView(view);

            List<Field> fieldList = new ArrayList<>();

            // Only fields declared on bindingClass itself are scanned, not inherited ones. Only
            // public fields are scanned, because no access override is made.
            for (Field field : bindingClass.getDeclaredFields()) {
                if (Modifier.isPublic(field.getModifiers())) {

                    fieldList.add(field);

                    Class<?> fieldClass = field.getType();

                    String variableName = field.getName();

                    for (Annotation annotation : field.getDeclaredAnnotations()) {
                        if (annotation.annotationType() == BindView.class) {
                            BindView b = (BindView) annotation;

                            // When no view matches, findViewById returns null and the field is set
                            // to null. A view of the wrong type makes cast throw
                            // ClassCastException, which is not caught here.
                            field.set(
                                    returnClass,
                                    fieldClass.cast(
                                            view.findViewById(
                                                    view.getResources().getIdentifier(
                                                            b.value(),
                                                            "id",
                                                            view.getContext().getPackageName()
                                                    )
                                            )
                                    )
                            );
                            break;
                        }
                    }
                }
            }
            return returnClass;
        } catch (InstantiationException e) {
            logger_.error(e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            logger_.error(e.getMessage());
            e.printStackTrace();
        }
        // Reached only after a reflection failure was logged.
        return null;
    }

    public View getView() {
        return view_;
    }

    public void setView(View view) {
        this.view_ = view;
    }
}
