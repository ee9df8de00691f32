/*
 * Runtime annotation for types, carrying a value string, an int flag (NONE by default, alongside
 * ISPERSISTED and ISCOUNTED) and a handler class that defaults to DefaultMessageHandler.
 */
package io.rong.imlib;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface MessageTag {
	String value();

	int NONE = 0;
	int ISPERSISTED = 1;
	int ISCOUNTED = 2;

	int flag() default NONE;

	@SuppressWarnings("rawtypes")
	Class<? extends MessageContent.MessageHandler> messageHandler() default MessageContent.MessageHandler.DefaultMessageHandler.class;
}
