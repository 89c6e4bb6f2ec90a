<%@ include file="/pages/common/header.jsp" %>
<h2>End of day</h2>
<table border="1">
  <tr><th>Code</th><td><c:out value="${eodConfig.code}"/></td></tr>
  <tr><th>Status</th><td><c:choose><c:when test="${eodConfig.eodStatus == 1}">Stopped: closed for end of day</c:when><c:otherwise>Started: open</c:otherwise></c:choose></td></tr>
  <tr><th>Modified by</th><td><c:out value="${eodConfig.modifiedBy}"/></td></tr>
  <tr><th>Modified</th><td><fmt:formatDate value="${eodConfig.modifiedDate}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
</table>
<form name="eod" method="post" action="eod.do">
  <c:choose>
  <c:when test="${eodConfig.eodStatus == 1}"><input type="hidden" name="action" value="start"/><input type="submit" value="Start the day"/></c:when>
  <c:otherwise><input type="hidden" name="action" value="stop"/><input type="submit" value="Stop for end of day"/></c:otherwise>
  </c:choose>
  <a href="eod.do?action=status">Refresh</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
