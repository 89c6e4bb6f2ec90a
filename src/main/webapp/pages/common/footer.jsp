</td>
</tr></table>
${focus}
</body>
</html>
