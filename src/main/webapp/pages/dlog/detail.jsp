<%@ include file="/pages/common/header.jsp" %>
<h2>Message log detail</h2>
<c:forEach var="msg" items="${listDlog}">
<table border="1">
  <c:forEach var="e" items="${msg}">
  <tr><th align="left"><c:out value="${e.key}"/></th><td>
    <c:choose>
      <c:when test="${e.key == 'Raw_Codex'}"><a href="dlog.do?action=doLoadRaw&id=${msg.Id}">raw bytes (XML)</a></c:when>
      <c:when test="${e.key == 'Request Time' or e.key == 'Timestamp'}"><fmt:formatDate value="${e.value.time}" pattern="dd/MM/yyyy HH:mm:ss.SSS"/></c:when>
      <c:otherwise><pre><c:out value="${e.value}"/></pre></c:otherwise>
    </c:choose>
  </td></tr>
  </c:forEach>
</table>
<br/>
</c:forEach>
<p><a href="dlog.do?action=list">Back to the list</a></p>
<%@ include file="/pages/common/footer.jsp" %>
