<%@ include file="/pages/common/header.jsp" %>
<h2>Synchronisation server</h2>
<table border="1">
  <tr><th>Server status</th><td><c:out value="${nhServerConfig.serverStatus}"/></td></tr>
  <tr><th>Daily window</th><td><fmt:formatDate value="${nhServerConfig.synchStartTime.time}" pattern="HH:mm"/> - <fmt:formatDate value="${nhServerConfig.synchStopTime.time}" pattern="HH:mm"/></td></tr>
  <tr><th>Modified by</th><td><c:out value="${nhServerConfig.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${nhServerConfig.modifiedDate.time}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<p><c:forEach var="s" items="ACTIVE,INACTIVE"><c:if test="${s != nhServerConfig.serverStatus}"><a href="nhServerConfig.do?action=update_status&id=<c:out value='${nhServerConfig.id}'/>&status=${s}">Set ${s}</a></c:if></c:forEach></p>
<form name="nhServerConfig" method="post" action="nhServerConfig.do">
  <input type="hidden" name="action" value="edit_ok"/>
  <input type="hidden" name="id" value="<c:out value='${nhServerConfig.id}'/>"/>
  Start <select name="hhStart"><c:forEach var="h" items="${hourList}"><option value="${h}" <c:if test="${h == hhStart}">selected="selected"</c:if>>${h}</option></c:forEach></select>
  : <select name="mmStart"><c:forEach var="m" items="${minuteList}"><option value="${m}" <c:if test="${m == mmStart}">selected="selected"</c:if>>${m}</option></c:forEach></select>
  Stop <select name="hhStop"><c:forEach var="h" items="${hourList}"><option value="${h}" <c:if test="${h == hhStop}">selected="selected"</c:if>>${h}</option></c:forEach></select>
  : <select name="mmStop"><c:forEach var="m" items="${minuteList}"><option value="${m}" <c:if test="${m == mmStop}">selected="selected"</c:if>>${m}</option></c:forEach></select>
  <input type="submit" value="Save"/>
</form>
<%@ include file="/pages/common/footer.jsp" %>
