<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<c:choose>
  <c:when test="${not empty sessionScope.userError}"><p class="error"><c:out value="${sessionScope.userError}"/></p></c:when>
  <c:otherwise><p class="error">Sign-in failed: wrong user name or password.</p></c:otherwise>
</c:choose>
<p><a href="login.do">Back to the console</a></p>
</body>
</html>
