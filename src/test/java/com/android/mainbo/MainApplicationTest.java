package com.android.mainbo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainApplicationTest {

	@Test
	public void onlyTheFixedServersArePointedAtTheSetting() {
		String server = "http://127.0.0.1:8080";
		assertEquals(server + "/android/topic_list.do?uid=1",
				MainApplication.toServer("http://203.0.113.10/android/topic_list.do?uid=1", server));
		assertEquals(server + "/android/user_login.do",
				MainApplication.toServer("http://203.0.113.1/android/user_login.do", server + "/"));
		assertEquals("http://203.0.113.100/a.jpg",
				MainApplication.toServer("http://203.0.113.100/a.jpg", server));
		assertEquals("http://127.0.0.1:9000/upload/a.jpg",
				MainApplication.toServer("http://127.0.0.1:9000/upload/a.jpg", server));
		assertEquals("http://203.0.113.1/android/user_login.do",
				MainApplication.toServer("http://203.0.113.1/android/user_login.do", null));
	}
}
