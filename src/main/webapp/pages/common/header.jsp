<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="html" uri="http://struts.apache.org/tags-html" %>
<html>
<head>
<title>zenlabex console</title>
<script type="text/javascript">
function page(start, count) { window.location = '?action=list&start=' + start; }
function fillIndex(input) { }
</script>
</head>
<body>
<table width="100%"><tr>
<td valign="top" width="200">
  <p>User: <c:out value="${sessionScope['login.user']}"/> | <a href="login.do?action=logout">Logout</a></p>
  ${sessionScope.myMenu}
</td>
<td valign="top">
<html:errors/>
